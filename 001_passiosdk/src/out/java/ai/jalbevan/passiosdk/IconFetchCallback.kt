/*
 * Reports an icon fetch result to the BitmapCallback. On error it logs a warning and passes null;
 * on success it passes the decoded bitmap.
 */
package ai.jalbevan.passiosdk

import android.graphics.BitmapFactory
import android.util.Log

class IconFetchCallback(
    private val source: IconUrlResolver,
    private val url: String,
    private val callback: BitmapCallback,
) : NoOpCallback() {
    override fun onError(message: String, code: Int) {
        Log.w("PAS-${source::class.java.simpleName}", "Failed to fetch icon: $url")
        this.callback.onResult(null)
    }

    override fun onSuccess(result: Any) {
        val bytes = result as ByteArray
        // decodeByteArray returns null for undecodable bytes, so success can still deliver null.
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        this.callback.onResult(bitmap)
    }
}
