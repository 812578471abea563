/*
 * Turns raw barcode detections for one frame into BarcodeCandidate entries with frame-relative
 * boxes, hands them to the listener held in barcodeRef, then releases the frame.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.BarcodeCandidate
import ai.jalbevan.passiosdk.passiofood.FoodRecognitionListener

import android.graphics.Bitmap
import android.graphics.RectF

import androidx.camera.core.ImageProxy

import kotlin.jvm.internal.Ref

internal class BarcodeResultHandler(
    private val barcodeRef: Ref.ObjectRef<BarcodeResultListener?>,
    private val barcodeListener: FoodRecognitionListener?,
    private val resultProcessor: FoodDetector,
    private val imageProxy: ImageProxy,
    private val frameBitmap: Bitmap
) : (Any?) -> Unit {
    override fun invoke(barcodeResult: Any?) {
        // Detections without a bounding box are dropped here, so the later !! cannot fail.
        val results = (barcodeResult as List<BarcodeWrapper>).filter { it.boundingBox != null }
        // convert raw results to barcode candidates with boxes relative to the frame size
        val barcodeResults = results.map {
            val boundingBox = it.boundingBox!!
            // Each edge is divided by the frame width or height; for example, left 120 on a
            // 480-wide frame becomes 0.25.
            BarcodeCandidate(
                it.displayValue,
                RectF(
                    boundingBox.left.toFloat() / resultProcessor.frameWidth,
                    boundingBox.top.toFloat() / resultProcessor.frameHeight,
                    boundingBox.right.toFloat() / resultProcessor.frameWidth,
                    boundingBox.bottom.toFloat() / resultProcessor.frameHeight
                )
            )
        }
        // If barcodeRef holds null, nothing is delivered, but the frame is still released.
        barcodeRef.element?.deliverBarcodes(barcodeResults, barcodeListener)
        resultProcessor.releaseFrame(imageProxy, frameBitmap)
    }
}
