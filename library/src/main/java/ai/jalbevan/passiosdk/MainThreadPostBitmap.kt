/*
 * Wraps a bitmap callback so that calling it posts the bitmap, null included, to core's
 * mainExecutor, where deliverBitmap runs the wrapped callback instead of on the caller's thread.
 */
package ai.jalbevan.passiosdk

import android.graphics.Bitmap

internal class MainThreadPostBitmap(
    private val core: JalbevanSDKImpl,
    private val callback: (Bitmap?) -> Unit,
) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        postBitmap(bitmap)
    }

    fun postBitmap(bitmap: Bitmap?) {
        core.mainExecutor.execute { deliverBitmap(callback, bitmap) }
    }

    companion object {
        fun deliverBitmap(
            callback: (Bitmap?) -> Unit,
            bitmap: Bitmap?,
        ) {
            callback(bitmap)
        }
    }
}
