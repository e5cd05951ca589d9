/*
 * Turns each battery broadcast into hours and minutes and publishes them as LiveData. Screens
 * observe getRemainingTimeData, while the single private instance is the receiver that gets
 * registered.
 */
package com.nordatix.phonecleanmaster.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.nordatix.phonecleanmaster.data.model.RemainingTime

/**
 * The battery's remaining time, worked out from ACTION_BATTERY_CHANGED: the one instance is itself
 * the receiver registered for that broadcast.
 */
class BatteryStatusHolder private constructor() : BroadcastReceiver() {
    private val remainingTimeData = MutableLiveData<RemainingTime>()

    fun getRemainingTimeData(): LiveData<RemainingTime> = remainingTimeData

    override fun onReceive(context: Context, intent: Intent) {
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // Multiplying before dividing keeps precision. Level 37 of 100 gives 1440 * 37 / 100 = 532
        // minutes, which is 8 h 52 m. A missing level counts as 0, giving 0 h 0 m.
        val minutes = FULL_BATTERY_MINUTES * level / scale
        // setValue needs the main thread, which is where onReceive runs unless the receiver is
        // registered with another handler.
        remainingTimeData.value = RemainingTime(minutes / 60, minutes % 60)
    }

    companion object {
        /** How long a full battery lasts in normal use. */
        private const val FULL_BATTERY_MINUTES = 24 * 60
        private val instance = BatteryStatusHolder()

        fun getInstance() = instance
    }
}
