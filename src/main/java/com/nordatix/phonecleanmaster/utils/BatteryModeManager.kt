/*
 * Stores the battery mode and the CPU cooler flag in the battery_mode preferences. Saver screens
 * call setMode after changing the brightness. The page then asks isUltraModeActive or
 * isExtraModeActive, which also check that brightness and sync still match. restoreDefaults sets
 * the stored mode back to NORMAL.
 */
package com.nordatix.phonecleanmaster.utils

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import com.nordatix.phonecleanmaster.AppClass

/**
 * The battery mode (NORMAL, ULTRA or EXTRA), kept in the app's preferences under "mode", and the
 * CPU cooler's cooled state.
 */
object BatteryModeManager {
    private var cachedMode: String? = null

    fun prefs(): SharedPreferences =
        AppClass.companion.instance.getSharedPreferences("battery_mode", Context.MODE_PRIVATE)

    /** Read once from the preferences, then from memory until clearCache. */
    var batteryMode: String?
        get() = cachedMode ?: prefs().getString("mode", null).also { cachedMode = it }
        set(mode) {
            // The copy in memory is set first, so reads see the new mode at once while apply
            // writes to disk in the background.
            cachedMode = mode
            prefs().edit().putString("mode", mode).apply()
        }

    /** Drops the mode held in memory, so the next read sees what the preferences hold now. */
    fun clearCache() {
        cachedMode = null
    }

    /** Switches to [mode] and records the screen brightness its saver screen has just set. */
    fun setMode(mode: String) {
        // This must run after the saver screen has set the brightness, because the value recorded
        // here, for example 60 for ULTRA, is what isActive compares later.
        prefs().edit().putInt("mode_brightness", brightness()).apply()
        batteryMode = mode
    }

    fun isUltraModeActive() = isActive("ULTRA")

    fun isExtraModeActive() = isActive("EXTRA")

    /** A saver mode is active while its settings are still in force: its brightness, sync off. */
    private fun isActive(mode: String) = batteryMode == mode &&
        brightness() == prefs().getInt("mode_brightness", -1) &&
        !ContentResolver.getMasterSyncAutomatically()

    private fun brightness() = Settings.System.getInt(
        AppClass.companion.instance.contentResolver, Settings.System.SCREEN_BRIGHTNESS, -1)

    /** Back to the normal mode. */
    fun restoreDefaults() {
        // Only the stored mode changes; brightness, sync and the screen timeout are left as they
        // are.
        batteryMode = "NORMAL"
    }

    fun isCpuCooled() = prefs().getBoolean("cpu_cooled", false)

    /** Ends a CPU scan: from then on the CPU counts as cooled. */
    fun release() = prefs().edit().putBoolean("cpu_cooled", true).apply()
}
