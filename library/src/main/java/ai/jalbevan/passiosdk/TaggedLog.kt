/*
 * Writes message as an error log whose tag is prefix followed by tag.
 */
package ai.jalbevan.passiosdk

import android.util.Log

abstract class TaggedLog {
    companion object {
        @JvmStatic
        fun logError(message1: String, message2: String, prefix: String, tag: String, message: String) {
            Log.e(prefix + tag, message)
        }
    }
}
