/*
 * Converts each debug candidate's pixel box into fractions of the bitmap size, replaces its label
 * with the label-map pair found for its voted jalbevanID, and delivers the rebuilt list to the
 * holder with the stored listener.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate

import android.graphics.Bitmap
import android.graphics.RectF

class DebugCandidatesCallback(private val holder: RecognitionResultHolder, private val listener: CallbackRecognitionListener, private val bitmap: Bitmap, private val detector: JalbevanDetector) : (List<CombinedDetectedCandidate>) -> Unit {

    override fun invoke(debugCandidates: List<CombinedDetectedCandidate>) {
        val debugResults = ArrayList<CombinedDetectedCandidate>()
        for (candidate in debugCandidates) {
            // Bounding box relative to the bitmap size
            val boundingBox = RectF(candidate.boundingBox.left / bitmap.width, candidate.boundingBox.top / bitmap.height, candidate.boundingBox.right / bitmap.width, candidate.boundingBox.bottom / bitmap.height)
            val jalbevanID = candidate.odCandidate.jalbevanID
            // Only the object-detection candidate gets the scaled box; the voted, hnn and knn
            // candidates and the cropped image pass through unchanged. On a 400x200 bitmap, left
            // 100 and top 50 become 0.25 and 0.25.
            val odCandidate = ObjectDetectionCandidate(jalbevanID, candidate.odCandidate.confidence, boundingBox)
            val meal = JalbevanDetector.getLabelMap(detector).getPairByJalbevanId(candidate.votedCandidate.jalbevanID)
            // Candidates whose voted jalbevanID has no label-map entry are dropped, so the result
            // can be shorter than the input.
            if (meal != null) {
                val next = CombinedDetectedCandidate(meal.first, meal.second, candidate.votedCandidate, odCandidate, candidate.hnnCandidate, candidate.knnCandidate, candidate.croppedImage)
                debugResults.add(next)
            }
        }
        holder.deliverDetected(debugResults, listener)
    }
}
