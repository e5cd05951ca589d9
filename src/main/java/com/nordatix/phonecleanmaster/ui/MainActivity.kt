/*
 * Hosts a tabbed pager of feature pages under a banner ad, with LiveData in the companion object
 * that other code can set to lock the pager and hide the tabs, or to change the activity title.
 * onCreate first disables the pager, then registers observers that turn those values into view
 * changes while this activity is started. It then shows the banner, subscribes to ad-removal
 * changes and builds the pager. When ad removal is reported, the banner is hidden and the pager is
 * rebuilt with a new adapter. Each selected page's title resource goes through tabSelectionData to
 * setTitle.
 */
package com.nordatix.phonecleanmaster.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import com.nordatix.phonecleanmaster.R
import com.nordatix.phonecleanmaster.ResourceIds
import com.nordatix.phonecleanmaster.utils.MenuItemProvider
import com.nordatix.phonecleanmaster.core.monetization.AdManager
import com.nordatix.phonecleanmaster.core.monetization.BillingHelper
import com.nordatix.phonecleanmaster.ui.noads.NoAdsFragment
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout

class MainActivity : AppCompatActivity(R.layout.activity_main) {

    companion object {
        // use mutable live data for tab state
        private val tabSelectionData = MutableLiveData<Int>()
        /**
         * Because these live in the companion object, they outlive any single activity instance,
         * and a newly attached observer first receives the last value set.
         */
        private val pagerEnabledData = MutableLiveData<Boolean>()
        private val tabVisibilityData = MutableLiveData<Boolean>()

        /**
         * This uses setValue, so callers must be on the main thread, and an observer only reacts
         * while its activity is at least started.
         */
        fun setPagerEnabled(enabled: Boolean) { pagerEnabledData.value = enabled }
        /**
         * This takes a string resource id, not a tab index; the observer passes it straight to
         * setTitle.
         */
        fun setTabSelection(titleRes: Int) { tabSelectionData.value = titleRes }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set before the observers attach, so the first value each new activity receives
        // is false. The tabs start hidden and a fake drag begins until setPagerEnabled(true) is
        // called.
        setPagerEnabled(false)

        try {
            pagerEnabledData.observe(this) { flag: Boolean ->
                // a running fake drag keeps the user from swiping pages while the tabs are hidden
                if (flag) {
                    findViewById<TabLayout>(ResourceIds.Id.tl_tabs).visibility = View.VISIBLE
                    // endFakeDrag throws when no fake drag is running, for example when true
                    // arrives twice in a row, so that failure is ignored.
                    try { findViewById<ViewPager>(ResourceIds.Id.vp_navigation).endFakeDrag() } catch (_: Exception) {}
                } else {
                    findViewById<TabLayout>(ResourceIds.Id.tl_tabs).visibility = View.INVISIBLE
                    findViewById<ViewPager>(ResourceIds.Id.vp_navigation).beginFakeDrag()
                }
            }
        } catch (_: Exception) {}
        try {
            tabVisibilityData.observe(this) { show: Boolean ->
                findViewById<TabLayout>(ResourceIds.Id.tl_tabs).visibility =
                    if (show) View.VISIBLE else View.INVISIBLE
            }
        } catch (_: Exception) {}
        try {
            tabSelectionData.observe(this) { titleRes: Int -> setTitle(titleRes) }
        } catch (_: Exception) {}

        AdManager.showBanner(findViewById(ResourceIds.Id.ad_container))

        // This registers the property-held lambda, so onDestroy removes the same object; a fresh
        // lambda would not match on removal.
        BillingHelper.AdRemovalState.addOnChangeListener(adRemovalListener)

        setupPager()
    }

    /**
     * A rebuilt pager gets a new adapter, and that adapter's init leaves out NoAdsFragment once ad
     * removal is reported.
     */
    private val adRemovalListener = {
        findViewById<AdView>(ResourceIds.Id.ad_container).visibility = View.GONE
        setupPager()
    }

    override fun onPause() { super.onPause() }

    override fun onDestroy() {
        BillingHelper.AdRemovalState.removeOnChangeListener(adRemovalListener)
        super.onDestroy()
    }

    private fun setupPager() {
        val adapter = MainPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(ResourceIds.Id.vp_navigation).adapter = adapter
        // The adapter has at most six pages, so a limit of 6 keeps every page alive off screen
        // whichever page is current.
        findViewById<ViewPager>(ResourceIds.Id.vp_navigation).offscreenPageLimit = 6
        // A rebuild drops the old pages' listeners; setupWithViewPager below adds the tabs' again.
        findViewById<ViewPager>(ResourceIds.Id.vp_navigation).clearOnPageChangeListeners()
        findViewById<ViewPager>(ResourceIds.Id.vp_navigation)
            .addOnPageChangeListener(PageSelectedListener(adapter))

        findViewById<TabLayout>(ResourceIds.Id.tl_tabs).setupWithViewPager(findViewById(ResourceIds.Id.vp_navigation))
        // setupWithViewPager creates one tab per page, and the index check keeps getItem within
        // the adapter's range.
        for (tabIndex in 0 until findViewById<TabLayout>(ResourceIds.Id.tl_tabs).tabCount) {
            if (tabIndex < adapter.count) {
                findViewById<TabLayout>(ResourceIds.Id.tl_tabs).getTabAt(tabIndex)
                    ?.setIcon((adapter.getItem(tabIndex) as MenuItemProvider).getIconRes())
            }
        }
        // The pager starts on page 0, and the page listener only runs when a page is selected, so
        // the first page's title is published here.
        setTabSelection((adapter.getItem(0) as MenuItemProvider).getTitleRes())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        val currentFragment: NoAdsFragment? = null
        NoAdsFragment().onActivityResult(requestCode, resultCode, data)
        Log.i("FR3", "Fragment: ${currentFragment}")
    }

    /**
     * setupPager clears the pager's listeners before adding this one, so only the listener for the
     * current adapter stays attached.
     */
    private class PageSelectedListener(private val adapter: MainPagerAdapter) :
        ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
        /**
         * This publishes the page's title resource, not its position. Every page must be a
         * MenuItemProvider or the cast throws.
         */
        override fun onPageSelected(position: Int) {
            setTabSelection(
                (adapter.getItem(position) as MenuItemProvider).getTitleRes()
            )
        }
    }
}
