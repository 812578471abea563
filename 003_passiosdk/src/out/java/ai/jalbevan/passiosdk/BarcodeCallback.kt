/*
 * Turns a frame's barcode results into barcode candidates whose boxes are scaled to the detector's
 * image size. It passes them to the shared result holder for the listener, then calls finishFrame
 * with the frame's proxy and bitmap. Delivery runs on the calling thread, before finishFrame.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.BarcodeCandidate
import ai.jalbevan.passiosdk.passiofood.FoodRecognitionListener
import android.graphics.Bitmap
import android.graphics.RectF
import androidx.camera.core.ImageProxy
import kotlin.jvm.internal.Ref

internal class BarcodeCallback(
    private val resultHolder: Ref.ObjectRef<RecognitionResultHolder?>,
    private val listener: FoodRecognitionListener,
    private val detector: JalbevanDetector,
    private val proxy: ImageProxy,
    private val bitmap: Bitmap,
) : (List<BarcodeResult>) -> Unit {
    override fun invoke(barcodes: List<BarcodeResult>) {
        // Results with no bounding box are left out, so the !! below cannot fail.
        val barcodeCandidates = barcodes
            .filter { it.boundingBox != null }
            .map { candidate ->
                val boundingBox = candidate.boundingBox!!
                BarcodeCandidate(
                    candidate.value,
                    RectF(
                        boundingBox.left / detector.imageWidth,
                        boundingBox.top / detector.imageHeight,
                        boundingBox.right / detector.imageWidth,
                        boundingBox.bottom / detector.imageHeight,
                    ),
                )
            }
        resultHolder.element?.deliverBarcodes(barcodeCandidates, listener)
        detector.finishFrame(proxy, bitmap)
    }
}
