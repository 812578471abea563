/*
 * Finishes a classification frame, then runs the action held in classificationActionRef on the
 * detector's executor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ClassificationCandidate
import android.graphics.Bitmap
import androidx.camera.core.ImageProxy

internal class ClassificationCallback(
    private val detector: JalbevanDetector,
    private val proxy: ImageProxy,
    private val bitmap: Bitmap,
) : (List<ClassificationCandidate>) -> Unit {
    override fun invoke(result: List<ClassificationCandidate>) {
        processClassifications(result)
    }

    fun processClassifications(result: List<ClassificationCandidate>) {
        // finishFrame runs on the calling thread before anything is queued, so the frame is
        // finished even if the queued task fails.
        detector.finishFrame(proxy, bitmap)
        detector.executor.execute {
            deliverClassifications(detector, result)
        }
    }

    companion object {
        fun deliverClassifications(
            detector: JalbevanDetector,
            result: List<ClassificationCandidate>,
        ) {
            // The reference is read when the task runs, not when it is queued; if it holds null,
            // nothing happens.
            detector.classificationActionRef.get()?.execute()
        }
    }
}
