package com.nordatix.phonecleanmaster.data.model

/** How long the battery lasts at its present charge. */
data class RemainingTime(val hours: Int, val minutes: Int)
