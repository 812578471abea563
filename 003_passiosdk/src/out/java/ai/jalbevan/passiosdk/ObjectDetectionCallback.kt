/*
 * Handles object-detection results for a frame. It finishes the frame, then rescales each
 * candidate's box to the detector's image size on the calling thread. The new list goes to
 * whichever object listener objectListenerRef holds when the executor task runs.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate
import android.graphics.Bitmap
import android.graphics.RectF
import androidx.camera.core.ImageProxy

internal class ObjectDetectionCallback(
    private val detector: JalbevanDetector,
    private val proxy: ImageProxy,
    private val bitmap: Bitmap,
) : (List<ObjectDetectionCandidate>) -> Unit {
    override fun invoke(result: List<ObjectDetectionCandidate>) {
        processObjectDetections(result)
    }

    fun processObjectDetections(result: List<ObjectDetectionCandidate>) {
        detector.finishFrame(proxy, bitmap)
        // New candidates are built rather than changed in place; each edge becomes a fraction, so
        // a top edge of 240 with imageHeight 480 gives 0.5.
        val results = result.map { candidate ->
            ObjectDetectionCandidate(
                jalbevanID = candidate.jalbevanID,
                confidence = candidate.confidence,
                boundingBox = RectF(
                    candidate.boundingBox.left / detector.imageWidth,
                    candidate.boundingBox.top / detector.imageHeight,
                    candidate.boundingBox.right / detector.imageWidth,
                    candidate.boundingBox.bottom / detector.imageHeight,
                ),
            )
        }
        detector.executor.execute {
            deliverObjectDetections(detector, results)
        }
    }

    companion object {
        fun deliverObjectDetections(
            detector: JalbevanDetector,
            result: List<ObjectDetectionCandidate>,
        ) {
            // If no listener is registered at delivery time, the results are dropped.
            detector.objectListenerRef.get()?.onObjectDetectionResult(result)
        }
    }
}
