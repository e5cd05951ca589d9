/*
 * Only the mode name and the brightness differ from the parent: 10 here, against ultra's 60.
 */
package com.nordatix.phonecleanmaster.ui.powersaving

import com.nordatix.phonecleanmaster.ui.batterysaver.DefaultSaverActivity

/** Switches to mode EXTRA: as the ultra saver, with the screen dimmed further still. */
class ExtremeSaverActivity : DefaultSaverActivity() {
    override val mode = "EXTRA"
    override val brightness = 10
}
