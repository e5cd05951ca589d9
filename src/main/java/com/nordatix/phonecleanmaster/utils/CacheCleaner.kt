/*
 * A single shared instance, reached through getInstance, empties the application's cache folder.
 */
package com.nordatix.phonecleanmaster.utils

import com.nordatix.phonecleanmaster.AppClass

/** Clears the app's cache folder. */
class CacheCleaner private constructor() {
    /** Deletes what the cache folder holds, so that it fills again afresh. */
    fun refresh() {
        // listFiles returns null when the folder can't be read, and then nothing is deleted; the
        // folder itself always stays.
        AppClass.companion.instance.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    companion object {
        private val instance = CacheCleaner()

        fun getInstance() = instance
    }
}
