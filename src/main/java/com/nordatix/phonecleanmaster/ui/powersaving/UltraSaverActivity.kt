/*
 * Overrides just the mode name and the brightness the parent applies; the test reads back 60.
 */
package com.nordatix.phonecleanmaster.ui.powersaving

import com.nordatix.phonecleanmaster.ui.batterysaver.DefaultSaverActivity

/** Switches to mode ULTRA as DefaultSaverActivity goes: screen dimmed, sync off, energy saving. */
class UltraSaverActivity : DefaultSaverActivity() {
    override val mode = "ULTRA"
    override val brightness = 60
}
