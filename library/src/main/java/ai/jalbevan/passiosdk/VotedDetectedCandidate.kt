/*
 * A DetectedCandidate that records the candidates behind one detection. Its confidence comes from
 * votedCandidate and its bounding box from odCandidate. hnnCandidate and knnCandidate are held as
 * fields and printed by toString alongside the other two.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ClassificationCandidate
import ai.jalbevan.passiosdk.passiofood.DetectedCandidate
import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate

import android.graphics.Bitmap

internal class VotedDetectedCandidate(
    jalbevanID: String,
    name: String,
    val votedCandidate: ObjectDetectionCandidate,
    val odCandidate: ObjectDetectionCandidate,
    val hnnCandidate: ClassificationCandidate,
    val knnCandidate: ClassificationCandidate,
    bitMap: Bitmap?,
    alternatives: List<DetectedCandidate> = emptyList()
) : DetectedCandidate(
    jalbevanID,
    name,
    votedCandidate.confidence,
    odCandidate.boundingBox,
    bitMap,
    alternatives
) {

    /**
     * Lists the jalbevanID picked by each source so disagreements between them show up in logs.
     */
    override fun toString(): String {
        return "vote: ${votedCandidate.jalbevanID}" +
                ", od: ${odCandidate.jalbevanID}" +
                ", hnn: ${hnnCandidate.jalbevanID}" +
                ", knn: ${knnCandidate.jalbevanID}"
    }
}
