/*
 * Checks the paywall's delayed close icon: hidden at first, shown after three seconds, and when
 * tapped it opens MainActivity and finishes the paywall.
 */
package com.nordatix.phonecleanmaster

import android.view.View
import com.nordatix.phonecleanmaster.ui.MainActivity
import com.nordatix.phonecleanmaster.ui.PaywallActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    @Test
    fun closeIconShowsAfterThreeSecondsAndLeadsToTheMainScreen() {
        val paywall = Robolectric.buildActivity(PaywallActivity::class.java).setup().get()
        val close = paywall.findViewById<View>(R.id.iv_close)
        assertEquals(View.INVISIBLE, close.visibility)
        // The test sleeps 3.5 s of real time, past the three-second wait, then runs what the main
        // thread has queued.
        Thread.sleep(3_500)
        idle()
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        opened(paywall, MainActivity::class.java)
        assertTrue(paywall.isFinishing)
    }
}
