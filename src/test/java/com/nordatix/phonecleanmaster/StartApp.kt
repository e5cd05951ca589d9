package com.nordatix.phonecleanmaster

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as the launcher does, under Robolectric in place of a device, and prints each
 * screen it reaches: `mvn -B -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("${AppClass.companion.instance.javaClass.simpleName} created")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(android.app.Activity::class.java), launch).setup().get()
        println("${splash.javaClass.simpleName} started from the launcher intent")
        Thread.sleep(3_500)
        shadowOf(Looper.getMainLooper()).idle()
        println("then ${shadowOf(splash).nextStartedActivity?.component?.shortClassName}")
    }
}
