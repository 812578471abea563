/*
 * Passes one frame's packaged-food candidates to a barcode result listener, then releases that
 * frame. The listener is read from detectorRef only when detection is active, so whatever the ref
 * holds at call time gets the list; an inactive state or null ref delivers nothing.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.FoodRecognitionListener
import ai.jalbevan.passiosdk.passiofood.PackagedFoodCandidate
import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import kotlin.jvm.internal.Ref

internal class PackagedFoodCallback(
    private val detectionActive: Boolean,
    private val detectorRef: Ref.ObjectRef<*>,
    private val foodListener: FoodRecognitionListener?,
    private val processor: FoodDetector,
    private val imageProxy: ImageProxy,
    private val bitmap: Bitmap
) : Function2<List<*>, String, Unit> {
    /**
     * The frame is released after every result, whether or not a listener got it.
     */
    override fun invoke(packagedFoodCandidate: List<*>, name: String) {
        // A non-null element that is not a BarcodeResultListener throws ClassCastException here.
        val item =
            (if (detectionActive) detectorRef.element as BarcodeResultListener? else null)
        item?.deliverPackaged(
            packagedFoodCandidate as List<PackagedFoodCandidate>?,
            foodListener
        )
        processor.releaseFrame(imageProxy, bitmap)
    }
}
