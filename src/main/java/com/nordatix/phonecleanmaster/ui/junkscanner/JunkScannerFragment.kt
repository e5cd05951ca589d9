/*
 * The fragment is built with no layout id, so it has no view of its own and supplies only its
 * tab's string and icon.
 */
package com.nordatix.phonecleanmaster.ui.junkscanner

import androidx.fragment.app.Fragment
import com.nordatix.phonecleanmaster.R
import com.nordatix.phonecleanmaster.utils.MenuItemProvider

/** The junk scanner page: its tab's title and icon. */
class JunkScannerFragment : Fragment(), MenuItemProvider {
    override fun getTitleRes() = R.string.junk_scanner_title

    override fun getIconRes() = R.drawable.menu_junk_selector
}
