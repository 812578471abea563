/*
 * Decides whether a detected object keeps a label by checking the HNN classification against a
 * confidence floor and against the KNN classification.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ClassificationCandidate
import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate
import ai.jalbevan.passiosdk.passiofood.JalbevanSDK

object CandidateSelector {
    fun selectCandidate(objectDetectionCandidate: ObjectDetectionCandidate, hnnCandidate: ClassificationCandidate, knnCandidate: ClassificationCandidate): ObjectDetectionCandidate? {
        // Rejects low-confidence results below 0.35 and the jalbevan ID "BKG0001" without notifying
        // anyone.
        if (hnnCandidate.confidence < 0.35 || hnnCandidate.jalbevanID == "BKG0001") {
            return null
        }
        // If the IDs disagree, the SDK singleton is told of a rejection and null is returned. If
        // they match, the result keeps the HNN ID and confidence with the detector's box, so both
        // "X" at 0.6 gives ("X", 0.6, box).
        return if (hnnCandidate.jalbevanID != knnCandidate.jalbevanID) {
            (JalbevanSDK.getInstance() as CandidateRejectionHandler).reject(hnnCandidate.jalbevanID)

            null
        } else {
            ObjectDetectionCandidate(hnnCandidate.jalbevanID, hnnCandidate.confidence, objectDetectionCandidate.boundingBox)
        }
    }
}
