/*
 * Keeps a detection only when the hnn result reaches 0.35 confidence, is not background, and has
 * the same ID as the knn result.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ClassificationCandidate
import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate
import ai.jalbevan.passiosdk.passiofood.JalbevanSDK

internal class CandidateResolver {
    companion object {
        // Accepts the hnn result only when it is confident, not background and agrees with the knn result
        fun resolveCandidate(
            objectDetectionCandidate: ObjectDetectionCandidate,
            hnnCandidate: ClassificationCandidate,
            knnCandidate: ClassificationCandidate,
        ): ObjectDetectionCandidate? {
            // Confidence 0.34 gives null; 0.6 with matching non-background IDs gives the hnn ID
            // and confidence with the detection's box.
            return if (hnnCandidate.confidence < 0.35) {
                null
            } else if (hnnCandidate.jalbevanID != JalbevanSDK.BKG_JALBEVAN_ID) {
                if (hnnCandidate.jalbevanID == knnCandidate.jalbevanID) {
                    ObjectDetectionCandidate(
                        jalbevanID = hnnCandidate.jalbevanID,
                        confidence = hnnCandidate.confidence,
                        boundingBox = objectDetectionCandidate.boundingBox
                    )
                } else {
                    (JalbevanSDK.getInstance() as MessageListener).onMessage(hnnCandidate.jalbevanID)
                    // On disagreement, the SDK instance, cast to MessageListener, gets the hnn ID
                    // first.
                    null
                }
            } else {
                null
            }
        }
    }
}
