/*
 * Checks how the app starts. The launcher intent resolves to SplashActivity, which shows its
 * version and an underlined policy link and, after a three-second wait, opens the NoAdsActivity
 * offer. The wait runs in real time, so tests sleep before running the looper. Started from
 * settings, the splash stays put. While stopped behind the policy screen, it does not go on until
 * it resumes. Package broadcasts are resolved through the manifest to AppListener.
 */
package com.nordatix.phonecleanmaster

import android.content.BroadcastReceiver
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessaging
import com.nordatix.phonecleanmaster.receivers.AppListener
import com.nordatix.phonecleanmaster.ui.MainActivity
import com.nordatix.phonecleanmaster.ui.noads.NoAdsActivity
import com.nordatix.phonecleanmaster.ui.policy.PrivacyPoliceActivity
import com.nordatix.phonecleanmaster.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun launch(): ActivityController<SplashActivity> {
        // This is the manifest's launcher intent, so the splash gets the same intent as when it is
        // opened from the home screen.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
    }

    @Test
    fun appStartsItsSdksAndTheLauncherOpensTheSplash() {
        assertSame(app, AppClass.companion.instance)
        // Starting the app must leave Firebase messaging auto-init on.
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
    }

    @Test
    fun splashShowsVersionAndPolicyLinkThenLeadsToTheOffer() {
        val splash = launch().get()
        assertEquals("v1.0", splash.findViewById<TextView>(R.id.tv_version).text.toString())
        val link = splash.findViewById<TextView>(R.id.privacyPoliceBtn).text as Spanned
        assertEquals(app.getString(R.string.privacy_police), link.toString())
        // Exactly one underline span lies within the link text.
        assertEquals(1, link.getSpans(0, link.length, UnderlineSpan::class.java).size)
        Thread.sleep(3_500)
        idle()
        opened(splash, NoAdsActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashFromSettingsStays() {
        // The is_from_settings extra keeps the splash showing; even after the wait it opens
        // nothing.
        val intent = Intent(app, SplashActivity::class.java).putExtra("is_from_settings", true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        Thread.sleep(3_500)
        idle()
        assertEquals("v1.0", splash.findViewById<TextView>(R.id.tv_version).text.toString())
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun policyLinkOpensThePolicyWhoseOkOpensTheMainScreenAndTheSplashGoesOnOnReturn() {
        val controller = launch()
        val splash = controller.get()
        splash.findViewById<TextView>(R.id.privacyPoliceBtn).performClick()
        val policy = opened(splash, PrivacyPoliceActivity::class.java)
        // Stopping the splash while the policy screen covers it lets the three-second wait pass
        // while the splash is stopped.
        controller.pause().stop()
        Thread.sleep(3_500)
        idle()
        policy.findViewById<TextView>(R.id.okBtn).performClick()
        opened(policy, MainActivity::class.java)
        assertTrue(policy.isFinishing)
        // The stopped splash started nothing during the wait; only after restart and resume does
        // it go on to the offer.
        assertNull(shadowOf(splash).nextStartedActivity)
        controller.restart().resume()
        idle()
        opened(splash, NoAdsActivity::class.java)
    }

    @Test
    fun packageBroadcastsReachAppListener() {
        // As the system hands a broadcast to a manifest receiver: resolve it, then deliver it.
        for (action in listOf(Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED)) {
            val intent = Intent(action, Uri.parse("package:com.example.added"))
            // queryBroadcastReceivers matches the action and the package URI against the
            // manifest's filters, and only AppListener may answer.
            val receivers = app.packageManager.queryBroadcastReceivers(intent, 0)
            // The receiver is then made with its no-argument constructor and called; the test
            // passes as long as onReceive returns without throwing.
            assertEquals(listOf(AppListener::class.java.name), receivers.map { it.activityInfo.name })
            (Class.forName(receivers[0].activityInfo.name).getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(app, intent)
        }
    }
}
