/*
 * Checks that MainActivity starts locked on the Booster page with the banner showing. A boost that
 * returns RESULT_OK unlocks it, and each of the six tabs then selects its own page and title.
 * Robolectric does not start the boost screen itself, so the test builds it from the recorded
 * intent and feeds its result back.
 */
package com.nordatix.phonecleanmaster

import android.app.Activity
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.nordatix.phonecleanmaster.ui.MainActivity
import com.nordatix.phonecleanmaster.ui.booster.BoostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Test
    fun boostUnlocksThePagerAndEveryPageCanBeSelected() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.findViewById<TabLayout>(R.id.tl_tabs)
        val pager = main.findViewById<ViewPager>(R.id.vp_navigation)
        assertEquals(View.INVISIBLE, tabs.visibility)
        // A fake drag held on the pager is how the locked state shows, and the tabs stay hidden
        // until the boost.
        assertTrue(pager.isFakeDragging)
        assertEquals("Booster", main.supportActionBar!!.title)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ad_container).visibility)

        main.findViewById<View>(R.id.mainbutton).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(BoostActivity::class.java.name, request.intent.component!!.className)
        val boost = Robolectric.buildActivity(BoostActivity::class.java, request.intent).setup().get()
        assertFalse(boost.isFinishing)
        // BoostActivity finishes on its own within six seconds of looper time and sets RESULT_OK.
        idle(6)
        assertTrue(boost.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(boost).resultCode)
        // Passing the result back with the recorded intent reaches BoosterFragment's
        // onActivityResult, which sees RESULT_OK and unlocks the pager.
        shadowOf(main).receiveResult(request.intent, shadowOf(boost).resultCode, shadowOf(boost).resultIntent)
        idle()

        assertEquals(View.VISIBLE, tabs.visibility)
        assertFalse(pager.isFakeDragging)
        // There are six pages while ads show; NoAdsTest expects five once ads are removed.
        assertEquals(6, tabs.tabCount)
        val titles = listOf("Booster", "Battery saver", "CPU cooler", "Junk scanner", "Malware", "No ads")
        for (i in 0 until tabs.tabCount) {
            assertNotNull(tabs.getTabAt(i)!!.icon)
            tabs.getTabAt(i)!!.select()
            idle()
            assertEquals(i, pager.currentItem)
            assertEquals(titles[i], main.supportActionBar!!.title)
        }
    }
}
