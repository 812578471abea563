/*
 * Merges a vote, a detector pass and two classifiers into one DetectedCandidate. All four source
 * candidates are kept as public properties so callers can compare them.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ClassificationCandidate
import ai.jalbevan.passiosdk.passiofood.DetectedCandidate
import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate

import android.graphics.Bitmap

/**
 * Confidence comes from votedCandidate and the bounding box from odCandidate; toString lists the
 * jalbevanID of all four candidates.
 */
class CombinedDetectedCandidate(
    jalbevanID: String,
    name: String,
    val votedCandidate: ObjectDetectionCandidate,
    val odCandidate: ObjectDetectionCandidate,
    val hnnCandidate: ClassificationCandidate,
    val knnCandidate: ClassificationCandidate,
    thumbnail: Bitmap?,
    alternatives: List<DetectedCandidate> = emptyList()
) : DetectedCandidate(jalbevanID, name, votedCandidate.confidence, odCandidate.boundingBox, thumbnail, alternatives ){
    /**
     * Shows disagreement at a glance, e.g. vote and od naming the same ID while hnn and knn name
     * others.
     */
    override fun toString(): String {
        return "vote: ${votedCandidate.jalbevanID}, od: ${odCandidate.jalbevanID}, hnn: ${hnnCandidate.jalbevanID}, knn: ${knnCandidate.jalbevanID}"
    }
}
