/*
 * Turns the downloaded bytes of an icon into a Bitmap for the caller's callback, and passes null
 * when the fetch fails.
 */
package ai.jalbevan.passiosdk

import android.graphics.Bitmap
import android.graphics.BitmapFactory

class IconFetchCallback(
    private val iconService: IconService,
    private val iconName: String,
    private val callback: (Bitmap?) -> Unit
) : AbstractCallback<ByteArray>() {

    override fun onError(message: String, identifier: Int) {
        SdkLogger.error(iconService.javaClass.simpleName, "Failed to fetch icon: $iconName")
        callback(null)
    }

    override fun onSuccess(result: ByteArray) {
        // decodeByteArray returns null for bytes it cannot decode, so success can also deliver
        // null.
        val decodedBitmap = BitmapFactory.decodeByteArray(result, 0, result.size)
        callback(decodedBitmap)
    }
}
