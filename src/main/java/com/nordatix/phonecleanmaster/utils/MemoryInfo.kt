/*
 * Holds two system actions: stopping other apps' background processes, and setting the screen-off
 * timeout that the saver modes change.
 */
package com.nordatix.phonecleanmaster.utils

import android.app.ActivityManager
import android.content.Context
import android.provider.Settings
import com.nordatix.phonecleanmaster.AppClass

/** Frees memory, and sets the energy settings that the battery modes change. */
object MemoryInfo {
    /** Stops the background processes of every other installed app. */
    fun clearMemory() {
        val context = AppClass.companion.instance
        val manager = context.getSystemService(ActivityManager::class.java)
        // Flag 0 lists every installed app. This app's own package is filtered out, so it is never
        // passed to killBackgroundProcesses.
        context.packageManager.getInstalledApplications(0)
            .filter { it.packageName != context.packageName }
            .forEach { manager.killBackgroundProcesses(it.packageName) }
    }

    /**
     * Lets the screen stay on for the usual minute when [restore] is true, or turns it off after
     * 15 s to save energy. Needs WRITE_SETTINGS.
     */
    fun applyEnergySaving(context: Context, restore: Boolean) {
        // The values are milliseconds: 60 000 is one minute and 15 000 is fifteen seconds.
        // BatterySaverTest reads both back.
        Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT,
            if (restore) 60_000 else 15_000)
    }
}
