/*
 * Runs the CPU cooler page end to end. A battery broadcast gives the temperature, and the cool
 * button opens CpuScannerActivity, which frees memory and finishes. Afterwards the page reads as
 * cooled, and the button only shows a toast. The cooled flag lives in BatteryModeManager's
 * preferences, so it outlasts the scanner screen.
 */
package com.nordatix.phonecleanmaster

import android.app.ActivityManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.nordatix.phonecleanmaster.ui.MainActivity
import com.nordatix.phonecleanmaster.ui.cpuscanner.CpuScannerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CpuCoolerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun coolingDownScansFreesMemoryAndLeavesTheCpuCooled() {
        // An extra installed package gives clearMemory another app to stop.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.busy" })
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // Page 2 is the CPU cooler.
        main.findViewById<ViewPager>(R.id.vp_navigation).currentItem = 2
        idle()
        // The temperature is in tenths of a degree, as Android reports it. Before cooling the page
        // shows 39.2°C; afterwards it shows 31.2°C.
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 312))
        idle()
        val temperature = main.findViewById<TextView>(R.id.tv_tamp)
        val button = main.findViewById<TextView>(R.id.coolbutton)
        assertEquals("39.2°C", temperature.text.toString())
        assertEquals(app.getString(R.string.cool_down), button.text.toString())

        button.performClick()
        val scanner = opened(main, CpuScannerActivity::class.java)
        assertFalse(scanner.isFinishing)
        idle(5)
        assertTrue(scanner.isFinishing)
        // The shadow records the last package passed to killBackgroundProcesses, which here is the
        // extra package.
        assertEquals("com.example.busy", shadowOf(app.getSystemService(ActivityManager::class.java)).backgroundPackage)

        controller.pause().resume()
        idle()
        assertEquals("31.2°C", temperature.text.toString())
        assertEquals(app.getString(R.string.cooled), button.text.toString())
        button.performClick()
        // Once the CPU is cooled, the button opens no scanner and only shows the already-normal
        // toast.
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals(app.getString(R.string.cpu_temperature_is_already_normal), ShadowToast.getTextOfLatestToast())
    }
}
