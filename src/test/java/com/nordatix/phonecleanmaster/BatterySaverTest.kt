/*
 * Drives the battery page of MainActivity under Robolectric. It sends battery broadcasts and reads
 * the remaining time, and runs each saver screen from its button. It then checks the system
 * settings the saver leaves behind and the on or off icon the page shows for each mode.
 * openBatteryPage opens the page fresh for each test. Saver screens are built by opened from the
 * intent the main screen recorded. The main screen is paused and resumed to mirror coming back to
 * it.
 */
package com.nordatix.phonecleanmaster

import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.nordatix.phonecleanmaster.ui.MainActivity
import com.nordatix.phonecleanmaster.ui.batterysaver.DefaultSaverActivity
import com.nordatix.phonecleanmaster.ui.powersaving.ExtremeSaverActivity
import com.nordatix.phonecleanmaster.ui.powersaving.UltraSaverActivity
import com.nordatix.phonecleanmaster.utils.BatteryModeManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BatterySaverTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()
    private val pager get() = main.findViewById<ViewPager>(R.id.vp_navigation)

    @Before
    fun openBatteryPage() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Page 1 is the battery saver, as the tab order in MainScreenTest shows.
        pager.currentItem = 1
        idle()
    }

    private fun battery(level: Int): String {
        // Only level and scale are set. Level 50 of 100 gives 1440 * 50 / 100 = 720 minutes, which
        // the page shows as 12h 0m.
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100))
        idle()
        return main.findViewById<TextView>(R.id.tv_remainig_time).text.toString()
    }

    private fun backToMain() {
        // Pausing and resuming is what the main screen goes through when a screen above it closes,
        // so the page can show the mode the saver set.
        controller.pause().resume()
        idle()
    }

    /**
     * This is the drawable resource the view's background was created from, which tells which
     * icon, on or off, the page chose.
     */
    private fun shows(id: Int) = shadowOf(main.findViewById<View>(id).background).createdFromResId

    private fun setting(name: String) = Settings.System.getInt(app.contentResolver, name)

    private fun runSaver(button: Int, screen: Class<out DefaultSaverActivity>) {
        main.findViewById<View>(button).performClick()
        // The saver stays open at first and has finished within five seconds of looper time.
        val saver = opened(main, screen)
        assertFalse(saver.isFinishing)
        idle(5)
        assertTrue(saver.isFinishing)
        backToMain()
    }

    @Test
    fun remainingTimeFollowsTheBatteryAndThePageCanBeLeftAgainAndAgain() {
        assertEquals("12h 0m", battery(50))
        assertEquals("8h 52m", battery(37))
        // Leaving the page and coming back twice checks that the remaining time still updates
        // afterwards, not only the first time.
        repeat(2) {
            backToMain()
            pager.currentItem = 0
            idle()
            pager.currentItem = 1
            idle()
        }
        assertEquals("2h 24m", battery(10))
    }

    @Test
    fun eachSaverScreenAppliesItsSettingsAndThePageShowsItsMode() {
        runSaver(R.id.ultra, UltraSaverActivity::class.java)
        assertEquals(R.drawable.ic_battery_mode_ultra_on, shows(R.id.ultra))
        assertEquals(R.drawable.ic_battery_mode_normal_off, shows(R.id.normal))
        // The ultra screen leaves brightness at 60, the timeout at 15 s and sync off; these are
        // the three things isActive relies on.
        assertEquals(60, setting(Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(15_000, setting(Settings.System.SCREEN_OFF_TIMEOUT))
        assertFalse(ContentResolver.getMasterSyncAutomatically())

        runSaver(R.id.extra, ExtremeSaverActivity::class.java)
        assertEquals(R.drawable.ic_battery_mode_extra_on, shows(R.id.extra))
        assertEquals(R.drawable.ic_battery_mode_ultra_off, shows(R.id.ultra))
        assertEquals(10, setting(Settings.System.SCREEN_BRIGHTNESS))

        runSaver(R.id.normal, DefaultSaverActivity::class.java)
        assertEquals(R.drawable.ic_battery_mode_normal_on, shows(R.id.normal))
        assertEquals(R.drawable.ic_battery_mode_extra_off, shows(R.id.extra))
        // Normal mode sets brightness to 255, puts the timeout back to a minute and turns sync on
        // again.
        assertEquals(255, setting(Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(60_000, setting(Settings.System.SCREEN_OFF_TIMEOUT))
        assertTrue(ContentResolver.getMasterSyncAutomatically())
    }

    @Test
    fun aSaverModeEndsOnceItsSettingsNoLongerHold() {
        runSaver(R.id.ultra, UltraSaverActivity::class.java)
        // 200 differs from the 60 recorded under mode_brightness, so isUltraModeActive no longer
        // holds. The page then shows normal, and the stored mode has been reset to NORMAL.
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 200)
        backToMain()
        assertEquals(R.drawable.ic_battery_mode_normal_on, shows(R.id.normal))
        assertEquals(R.drawable.ic_battery_mode_ultra_off, shows(R.id.ultra))
        assertEquals("NORMAL", BatteryModeManager.batteryMode)
    }

    @Test
    fun withoutWriteSettingsTheScreenAsksForItAndGoesOnOnlyIfGranted() {
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // MODE_ERRORED for OPSTR_WRITE_SETTINGS leaves the app without permission to change system
        // settings, so the saver must ask for it.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        for (granted in listOf(false, true)) {
            main.findViewById<View>(R.id.ultra).performClick()
            val saver = opened(main, UltraSaverActivity::class.java)
            val request = shadowOf(saver).nextStartedActivityForResult
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.action)
            assertEquals(Uri.parse("package:${app.packageName}"), request.intent.data)
            assertEquals(app.getString(R.string.allow_write_settings), ShadowToast.getTextOfLatestToast())
            assertFalse(saver.isFinishing)

            if (granted) {
                appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
            }
            // Both rounds return RESULT_CANCELED, so only whether the permission now holds decides
            // the outcome. Without it, the saver finishes at once. With it, the saver applies the
            // mode and finishes after its delay.
            shadowOf(saver).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
            assertEquals(!granted, saver.isFinishing)
            idle(5)
            assertTrue(saver.isFinishing)
            backToMain()
        }
        // The mode and the brightness come from the granted round.
        assertEquals(R.drawable.ic_battery_mode_ultra_on, shows(R.id.ultra))
        assertEquals(60, setting(Settings.System.SCREEN_BRIGHTNESS))
    }
}
