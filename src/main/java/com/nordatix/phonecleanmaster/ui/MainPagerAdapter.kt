/*
 * Supplies the main pager's pages from a list of objects that are both fragments and
 * MenuItemProviders, so MainActivity reads each page's icon and title from the page itself. The
 * ad-removal page is added only while ad removal is not reported, which gives six pages or five.
 * The list is built once for each adapter, so it reflects the purchase state at construction time.
 */
package com.nordatix.phonecleanmaster.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.nordatix.phonecleanmaster.utils.MenuItemProvider
import com.nordatix.phonecleanmaster.core.monetization.BillingHelper
import com.nordatix.phonecleanmaster.ui.batterysaver.BatterySaverFragment
import com.nordatix.phonecleanmaster.ui.booster.BoosterFragment
import com.nordatix.phonecleanmaster.ui.junkscanner.JunkScannerFragment
import com.nordatix.phonecleanmaster.ui.malware.MalwareFragment
import com.nordatix.phonecleanmaster.ui.noads.NoAdsFragment
import com.nordatix.phonecleanmaster.ui.cpucooler.CpuCoolerFragment

class MainPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val pages = arrayListOf<MenuItemProvider>(
        BoosterFragment(),
        BatterySaverFragment(),
        CpuCoolerFragment(),
        JunkScannerFragment(),
        MalwareFragment()
    )

    /**
     * It is added last, so the other pages keep positions 0 to 4 in both cases.
     */
    init {
        if (!BillingHelper.AdRemovalState.isAdRemoved()) pages.add(NoAdsFragment())
    }

    /**
     * position must be in 0 until getCount, and an entry that is not a Fragment makes the cast
     * throw.
     */
    override fun getItem(position: Int): Fragment = pages[position] as Fragment

    override fun getCount(): Int = pages.size

    /**
     * There are no text titles; MainActivity sets icons on the tabs and shows each page's title in
     * the activity title instead.
     */
    override fun getPageTitle(position: Int): CharSequence? = null
}
