/*
 * Network callback that turns downloaded icon bytes into a Bitmap for the caller's callback. On a
 * fetch error it logs the URL under a tag built from the service class name and passes null
 * instead.
 */
package ai.jalbevan.passiosdk

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

internal class IconCallback(private val service: IconUrlBuilder, private val url: String, private val callback: (Bitmap?) -> Unit) : CallbackBase() {

    override fun onSuccess(data: Any?) {
        val result = data as ByteArray
        // BitmapFactory returns null when the bytes cannot be decoded, so the callback may still
        // receive null on success.
        callback(BitmapFactory.decodeByteArray(result, 0, result.size))
    }

    override fun onError(message: String, code: Int) {
        "Failed to fetch icon: $url".also { Log.w("PAS-${service::class.java.simpleName}", it) }
        callback(null)
    }
}
