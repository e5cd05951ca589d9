/*
 * Shared helpers for the Robolectric tests: running the main looper forward and following a screen
 * that was started.
 */
package com.nordatix.phonecleanmaster

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs what the main thread has due within [seconds]. */
fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Starts the screen that [from] opened last, checking that it is a [type]. */
fun <T : Activity> opened(from: Activity, type: Class<T>): T {
    // nextStartedActivity hands out each recorded intent only once. If nothing was started, the
    // class name compared is null and the assert fails.
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent?.component?.className)
    return Robolectric.buildActivity(type, intent).setup().get()
}
