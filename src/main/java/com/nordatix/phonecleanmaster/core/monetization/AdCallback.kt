package com.nordatix.phonecleanmaster.core.monetization

/**
 * A screen that shows a full-screen ad and goes on once the ad is closed.
 */
interface AdCallback {
    /** Runs when the ad has closed, or at once when there is none to show. */
    fun finishActivity()
}
