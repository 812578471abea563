/*
 * Turns a fetched byte array into a Bitmap for onResult, and passes null after logging a warning
 * on error.
 */
package ai.jalbevan.passiosdk

import android.graphics.Bitmap
import android.graphics.BitmapFactory

class IconLoadCallback(
    private val service: IconLoader,
    private val iconName: String,
    private val onResult: (Bitmap?) -> Unit
) : BaseResultCallback<ByteArray>() {

    override fun onSuccess(result: ByteArray) {
        // decodeByteArray returns null for bytes it cannot decode, so a success can still deliver
        // null.
        val bmp = BitmapFactory.decodeByteArray(result, 0, result.size)
        onResult(bmp)
    }

    override fun onError(message: String, code: Int) {
        PasLog.warn(service.javaClass.simpleName, "Failed to fetch icon: $iconName")
        onResult(null)
    }
}
