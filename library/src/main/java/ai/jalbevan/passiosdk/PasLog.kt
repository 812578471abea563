/*
 * Wraps Android Log with a "PAS-" tag prefix, filtered by a shared level, where error and warn
 * always log.
 */
package ai.jalbevan.passiosdk

import android.util.Log

object PasLog {
    var level: Int = 0
    fun debug(tag: String, message: String) {
        // Debug output appears for every level except 0 and 1, including negative levels.
        when (level) {
            0 -> {}
            1 -> {}
            else -> { Log.d("PAS-$tag", message) }
        }
    }
    fun error(tag: String, message: String) { Log.e("PAS-$tag", message) }
    fun info(tag: String, message: String) {
        if (level == 0) return
        Log.i("PAS-$tag", message)
    }

    fun infoForced(tag: String, message: String) {
        // Forced logs appear only at this exact level, not at any other level, higher or lower.
        if (level != 666) return
        Log.i("PAS-$tag", message)
    }

    fun errorForced(tag: String, message: String) {
        if (level != 666) return
        Log.e("PAS-$tag", message)
    }

    fun warn(tag: String, message: String) { Log.w("PAS-$tag", message) }
}
