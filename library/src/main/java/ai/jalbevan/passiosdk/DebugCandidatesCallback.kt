/*
 * Turns voted detections into normalized, labelled candidates and passes them with the listener to
 * the sink's deliverVisual. Coordinates are divided by the source bitmap's size. The voted
 * candidate's ID then picks a label pair from the processor's label manager.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate
import android.graphics.Bitmap
import android.graphics.RectF

internal class DebugCandidatesCallback(
    private val sink: BarcodeResultListener,
    private val listener: CandidatesListener,
    private val bitmap: Bitmap,
    private val processor: FoodDetector
) : Function1<List<VotedDetectedCandidate>, Unit> {

    override fun invoke(candidates: List<VotedDetectedCandidate>) {
        // mapNotNull drops candidates whose voted jalbevanID has no entry in jalbevanIdLabels, so the
        // delivered list can be shorter than the input.
        sink.deliverVisual(candidates.mapNotNull { candidate ->
            // Bounding box normalized to the bitmap size
            val box = RectF(
                candidate.boundingBox.left / bitmap.width,
                candidate.boundingBox.top / bitmap.height,
                candidate.boundingBox.right / bitmap.width,
                candidate.boundingBox.bottom / bitmap.height
            )
            // Rebuilds the detection candidate with the same ID and confidence but a fractional
            // box. For example, a left edge of 50 on a 200-pixel-wide bitmap becomes 0.25.
            val odCandidate = ObjectDetectionCandidate(
                candidate.odCandidate.jalbevanID,
                candidate.odCandidate.confidence,
                box
            )
            (processor.labelManager.pendingFoods[candidate.votedCandidate.jalbevanID] as Pair<String, String>?)?.let { (jalbevanId, name) ->
                VotedDetectedCandidate(
                    jalbevanId, name,
                    candidate.votedCandidate,
                    odCandidate,
                    candidate.hnnCandidate,
                    candidate.knnCandidate,
                    candidate.croppedImage
                )
            }
        }, listener)
    }
}
