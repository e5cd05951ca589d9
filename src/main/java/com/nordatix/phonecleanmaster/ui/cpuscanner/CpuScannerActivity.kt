/*
 * Runs a timed cooling screen that shows the banner and preloads the interstitial in onCreate. A
 * lifecycle-bound coroutine waits 5 seconds, calls MemoryInfo.clearMemory(), then
 * BatteryModeManager.release(), shows the interstitial and finally stops the animation. No code
 * here sets finishOnResume to true, so onResume never finishes this screen.
 */
package com.nordatix.phonecleanmaster.ui.cpuscanner

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.nordatix.phonecleanmaster.R
import com.nordatix.phonecleanmaster.utils.BatteryModeManager
import com.nordatix.phonecleanmaster.utils.MemoryInfo
import com.nordatix.phonecleanmaster.core.monetization.AdCallback
import com.nordatix.phonecleanmaster.core.monetization.AdManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CpuScannerActivity : AppCompatActivity(R.layout.activity_cpu_scanner), AdCallback {

    private var finishOnResume = false

    /**
     * Back presses do nothing, so the screen can only close through finish.
     */
    override fun onBackPressed() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind banner
        AdManager.showBanner(findViewById(R.id.ad_container))
        // Preload interstitial
        AdManager.load()

        // Start cooling logic
        startCooling()
    }

    override fun onResume() {
        super.onResume()
        if (finishOnResume) finishActivity()
    }

    /** Cooling animation before showing interstitial */
    private fun startCooling() {
        // Cancelled if the activity is destroyed during the delay, so memory clearing and the ad
        // are skipped.
        lifecycleScope.launch {
            delay(5000)

            MemoryInfo.clearMemory()

            stopCooling()

            // The animation is stopped only after the interstitial has been requested, so it keeps
            // playing until the ad call returns.
            findViewById<LottieAnimationView>(R.id.animation_view).run {
                pauseAnimation()
                cancelAnimation()
            }
        }
    }

    /** Releases the battery mode manager and shows the interstitial */
    private fun stopCooling() {
        BatteryModeManager.release()

        // Show interstitial
        AdManager.showInterstitial(this)
    }

    override fun finishActivity() {
        finish()
    }
}
