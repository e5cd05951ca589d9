/*
 * Runs a timed boost screen. onCreate shows the banner, preloads the interstitial and starts the
 * Lottie animation. A lifecycle-bound coroutine waits 6 seconds, then marks the screen to finish
 * on resume, calls BatteryModeManager.restoreDefaults() and shows the interstitial. The next
 * onResume closes it and returns RESULT_OK.
 */
package com.nordatix.phonecleanmaster.ui.booster

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.nordatix.phonecleanmaster.R
import com.nordatix.phonecleanmaster.utils.BatteryModeManager
import com.nordatix.phonecleanmaster.core.monetization.AdCallback
import com.nordatix.phonecleanmaster.core.monetization.AdManager
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BoostActivity : AppCompatActivity(R.layout.activity_booster),
    AdCallback {

    private var finishOnResume = false

    override fun onBackPressed() {
        // Back navigation is disabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind banner and preload interstitial
        val bannerView = findViewById<AdView>(R.id.ad_container)
        AdManager.showBanner(bannerView)
        AdManager.load()

        startBoost()
    }

    /**
     * Shows the Lottie animation, waits 6 seconds, then shows the interstitial.
     */
    private fun startBoost() {
        findViewById<LottieAnimationView>(R.id.animation).run {
            visibility = View.VISIBLE
            playAnimation()
        }

        // Cancelled if the activity is destroyed early, in which case defaults are not restored
        // and no ad is shown.
        lifecycleScope.launch {
            delay(6000)

            // Finish when the activity resumes
            finishOnResume = true

            BatteryModeManager.restoreDefaults()

            // Show interstitial after the delay
            AdManager.showInterstitial(this@BoostActivity)
        }
    }

    override fun onResume() {
        super.onResume()
        if (finishOnResume) finishActivity()
    }

    // Return an OK result and finish
    override fun finishActivity() {
        // The caller receives RESULT_OK with an empty intent whenever this screen closes through
        // finishActivity.
        setResult(RESULT_OK, Intent())
        finish()
    }
}
