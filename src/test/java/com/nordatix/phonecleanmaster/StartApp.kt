/*
 * Resolves the launcher activity from the package manager's launch intent, drives it through setup
 * under Robolectric, then waits and runs idle() before reading which activity the launcher screen
 * asked to start next.
 */
package com.nordatix.phonecleanmaster

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as the launcher does, with Robolectric in place of a device, and prints each
 * screen it reaches: `mvn -B -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("${AppClass.companion.instance.javaClass.simpleName} created")
        // Fails with a NullPointerException when the manifest declares no launcher activity for
        // this package.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val screen = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val splash = Robolectric.buildActivity(screen, launch).setup().get()
        println("${splash.javaClass.simpleName} started from the launcher intent")
        Thread.sleep(3_500)
        idle()
        // Prints null when the launcher screen started no activity by this point.
        println("${splash.javaClass.simpleName} led on to ${shadowOf(splash).nextStartedActivity?.component?.className}")
    }
}
