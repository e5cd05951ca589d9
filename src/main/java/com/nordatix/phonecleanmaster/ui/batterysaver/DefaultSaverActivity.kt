/*
 * Runs a battery-mode switch screen that needs permission to write system settings. onCreate shows
 * the banner and preloads the interstitial, then checkWriteSettings either applies the settings at
 * once or asks for the permission. Both permission callbacks either resume that same
 * apply-and-switch path or close the screen. After a 5 second delay the switch runs, the
 * interstitial is shown and finishOnResume is set, so the next onResume closes the activity.
 * Subclasses change only mode and brightness.
 */
package com.nordatix.phonecleanmaster.ui.batterysaver

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.nordatix.phonecleanmaster.R
import com.nordatix.phonecleanmaster.utils.BatteryModeManager
import com.nordatix.phonecleanmaster.utils.CacheCleaner
import com.nordatix.phonecleanmaster.utils.MemoryInfo
import com.nordatix.phonecleanmaster.utils.Toaster
import com.nordatix.phonecleanmaster.core.monetization.AdCallback
import com.nordatix.phonecleanmaster.core.monetization.AdManager
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class DefaultSaverActivity : AppCompatActivity(R.layout.revert_to_normal),
    AdCallback
{
    /**
     * The mode this screen switches to and the screen brightness (0 to 255) it sets; the ultra and
     * extreme saver screens set their own, and turn sync off and energy saving on.
     */
    protected open val mode = "NORMAL"
    protected open val brightness = 255
    // True only for the exact string "NORMAL"; when true, applyPowerSettings turns master sync on
    // and only this mode resets the stored "mode" preference.
    private val normal get() = mode == "NORMAL"

    // Set to 1 once the delayed switch has run.
    private var savedMode = 0
    // Stays false until the delayed switch has run, so onResume does not finish the screen before
    // then.
    private var finishOnResume = false

    override fun onBackPressed() {
        // Prevent back navigation
    }

    override fun onResume() {
        super.onResume()
        // Once the flag is set, returning to the foreground, for example after a full-screen ad
        // closes, ends the screen.
        if (finishOnResume) finishActivity()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches requestWriteSettings; the result code is ignored and the
        // permission is checked again, so only a real grant continues the switch.
        if (requestCode == 1 && Settings.System.canWrite(this)) {
            Log.d("TAG", "CODE_WRITE_SETTINGS_PERMISSION success")
            applyPowerSettings()
            startModeSwitch()
        } else {
            finish()
        }
    }

    override fun finishActivity() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Load banner + preload interstitial
        val banner = findViewById<AdView>(R.id.ad_container)
        AdManager.showBanner(banner)
        AdManager.load()

        // Check settings permission
        checkWriteSettings(this)
    }

    //----------------------------------------------------------------------
    // Power Logic
    //----------------------------------------------------------------------

    private fun startModeSwitch() {
        // Tied to the activity lifecycle, so if the screen is destroyed within the 5 seconds the
        // mode is never switched.
        lifecycleScope.launch {

            // Wait before switching to this screen's mode
            delay(5000)

            BatteryModeManager.clearCache()
            CacheCleaner.getInstance().refresh()
            BatteryModeManager.setMode(mode)
            BatteryModeManager.clearCache()

            // Finish when the activity resumes
            finishOnResume = true

            // Show Interstitial
            AdManager.showInterstitial(this@DefaultSaverActivity)

            // Save mode
            setSavedMode(1)
            // Only the normal screen writes "0" to the stored mode; subclasses leave the
            // preference unchanged.
            if (normal) BatteryModeManager.prefs()
                .edit()
                .putString("mode", "0")
                .apply()

            // Hide Lottie
            val lottie = findViewById<LottieAnimationView>(R.id.animation_view)
            lottie.pauseAnimation()
            lottie.cancelAnimation()
            lottie.setVisibility(View.GONE)
        }
    }

    // For the normal screen this sets brightness to 255 and turns master sync on; for a subclass
    // with brightness 40 it would set 40 and turn sync off.
    private fun applyPowerSettings() {
        MemoryInfo.applyEnergySaving(
            applicationContext,
            normal
        )
        // Writing system settings needs WRITE_SETTINGS, so this runs only after the permission
        // check or grant.
        Settings.System.putInt(
            contentResolver,
            Settings.System.SCREEN_BRIGHTNESS,
            brightness
        )
        ContentResolver.setMasterSyncAutomatically(normal)
    }

    private fun requestWriteSettings() {
        // From Android 6.0 (API 23), WRITE_SETTINGS is granted on a system settings page opened
        // for this package, and the answer arrives in onActivityResult; older versions use the
        // runtime request, which answers in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivityForResult(
                Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).apply {
                    data = Uri.parse("package:$packageName")
                },
                1
            )
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_SETTINGS),
                1
            )
        }
        // Shown right after the request is launched, while the settings page or dialog is open.
        Toaster.show(
            getString(R.string.allow_write_settings)
        )
    }

    // Entry point called from onCreate; if access is already granted it skips the request and goes
    // straight to applying settings and starting the delayed switch.
    fun checkWriteSettings(ctx: Activity) {
        val allowed =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                Settings.System.canWrite(ctx)
            else
                ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_SETTINGS) ==
                        PackageManager.PERMISSION_GRANTED

        if (allowed) {
            applyPowerSettings()
            startModeSwitch()
        } else requestWriteSettings()
    }

    //----------------------------------------------------------------------
    // Helpers
    //----------------------------------------------------------------------

    fun setSavedMode(mode: Int) {
        savedMode = mode
    }

    // Request permission callback
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any denial, or a different request code, closes the screen without changing any
        // settings.
        if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            applyPowerSettings()
            startModeSwitch()
        } else {
            finish()
        }
    }
}
