/*
 * Adapts a bitmap callback so each bitmap is delivered through the host's main executor instead of
 * on the calling thread.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.JalbevanSDKImpl
import android.graphics.Bitmap

class MainThreadBitmapCallback(
    private val host: JalbevanSDKImpl,
    private val onResult: (Bitmap) -> Unit,
) : (Bitmap) -> Unit {

    companion object {
        fun deliverBitmap(onResult: (Bitmap) -> Unit, bitmap: Bitmap) {
            onResult(bitmap)
        }
    }

    fun postBitmap(bitmap: Bitmap) {
        host.mainExecutor.execute { deliverBitmap(onResult, bitmap) }
    }

    /**
     * Invoking only posts the task; the callback runs later, when the executor runs it.
     */
    override fun invoke(p1: Bitmap) {
        postBitmap(p1)
    }
}
