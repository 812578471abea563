/*
 * Turns barcode detections for one camera frame into candidates whose boxes are fractions of the
 * frame size, then delivers them to the listener on the session's main executor. Delivery is
 * skipped if the session has moved to another listener, and the frame is closed once delivery is
 * queued.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.BarcodeCandidate
import ai.jalbevan.passiosdk.passiofood.BarcodeScanningListener
import android.graphics.RectF
import androidx.camera.core.ImageProxy

internal class BarcodeResultsLambda(
    private val session: BarcodeScanner2,
    private val imageProxy: ImageProxy,
    private val listener: BarcodeScanningListener
) : (List<BarcodeResult>) -> Unit {

    override fun invoke(results: List<BarcodeResult>) {
        // Results with no bounding box are dropped. Each edge is divided by the frame's width or
        // height, so left 320 on a 640-wide frame becomes 0.5.
        val barcodeCandidates = results.filter { it.boundingBox != null }.map {
            BarcodeCandidate(
                it.value,
                RectF(
                    it.boundingBox!!.left / imageProxy.width.toFloat(),
                    it.boundingBox!!.top / imageProxy.height.toFloat(),
                    it.boundingBox!!.right / imageProxy.width.toFloat(),
                    it.boundingBox!!.bottom / imageProxy.height.toFloat()
                )
            )
        }
        session.mainExecutor.execute {
            // Results go only to the listener that was active when this object was built, so a
            // replaced listener gets no stale results.
            if (listener == session.listener.get()) listener.onBarcodeResult(barcodeCandidates)
        }
        imageProxy.close()
    }
}
