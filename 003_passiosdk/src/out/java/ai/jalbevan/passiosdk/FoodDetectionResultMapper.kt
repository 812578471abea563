/*
 * Maps a frame's combined detection candidates into new ones. Each new candidate's
 * object-detection box is scaled to the detector's image size, and its preview image and
 * confidence come from detector.resultMapper. The list is then passed to the shared result holder
 * for the listener. finishFrame is called first, before any mapping or delivery, so the frame is
 * finished even when the holder is empty.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.FoodRecognitionListener
import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate
import android.graphics.Bitmap
import android.graphics.RectF
import androidx.camera.core.ImageProxy
import kotlin.jvm.internal.Ref

internal class FoodDetectionResultMapper(
    private val detector: JalbevanDetector,
    private val proxy: ImageProxy,
    private val bitmap: Bitmap,
    private val resultHolder: Ref.ObjectRef<RecognitionResultHolder?>,
    private val listener: FoodRecognitionListener,
    timestamp: Long,
) : (List<CombinedDetectedCandidate>) -> Unit {
    override fun invoke(result: List<CombinedDetectedCandidate>) {
        detector.finishFrame(proxy, bitmap)
        // Each candidate's original bounding box is used only to build the scaled box; for
        // example, a right edge of 480 with imageWidth 640 gives 0.75.
        val converted = result.mapNotNull { candidate ->
            val scaledBox = RectF(
                candidate.boundingBox.left / detector.imageWidth,
                candidate.boundingBox.top / detector.imageHeight,
                candidate.boundingBox.right / detector.imageWidth,
                candidate.boundingBox.bottom / detector.imageHeight,
            )
            val objectCandidate = ObjectDetectionCandidate(
                jalbevanID = candidate.odCandidate.jalbevanID,
                confidence = candidate.odCandidate.confidence,
                boundingBox = scaledBox,
            )
            // Candidates without a lookup entry for the voted id are dropped
            detector.resultMapper.lookup(candidate.votedCandidate.jalbevanID)?.let { meta ->
                CombinedDetectedCandidate(
                    previewVideoImage = meta.first,
                    confidence = meta.second,
                    votedCandidate = candidate.votedCandidate,
                    odCandidate = objectCandidate,
                    hnnCandidate = candidate.hnnCandidate,
                    knnCandidate = candidate.knnCandidate,
                    croppedImage = candidate.croppedImage,
                    alternatives = candidate.alternatives,
                )
            }
        }
        resultHolder.element?.deliverDetected(converted, listener)
    }
}
