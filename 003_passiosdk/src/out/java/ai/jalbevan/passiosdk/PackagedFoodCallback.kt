/*
 * Handles packaged-food results for a frame. When shouldDeliver is set, it passes the candidates
 * to the shared result holder for the listener; in every case it then calls finishFrame.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.FoodRecognitionListener
import ai.jalbevan.passiosdk.passiofood.PackagedFoodCandidate
import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import kotlin.jvm.internal.Ref

internal class PackagedFoodCallback(
    private val shouldDeliver: Boolean,
    private val resultHolder: Ref.ObjectRef<RecognitionResultHolder?>,
    private val listener: FoodRecognitionListener,
    private val detector: JalbevanDetector,
    private val proxy: ImageProxy,
    private val bitmap: Bitmap,
) : (List<PackagedFoodCandidate>, String) -> Unit {
    override fun invoke(packagedFoodCandidate: List<PackagedFoodCandidate>, text: String) {
        if (shouldDeliver) {
            // Nothing is delivered if the holder's element is null.
            resultHolder.element?.deliverPackaged(packagedFoodCandidate, listener)
        }
        detector.finishFrame(proxy, bitmap)
    }
}
