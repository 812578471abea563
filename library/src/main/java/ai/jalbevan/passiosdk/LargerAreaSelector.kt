/*
 * Of two detections, keeps the one whose bounding box has the smaller area.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate

internal class LargerAreaSelector: DetectionSuppressor() {

    override fun mergeCandidates(
        firstCandidate: ObjectDetectionCandidate,
        secondCandidate: ObjectDetectionCandidate
    ): ObjectDetectionCandidate {
        val firstArea = firstCandidate.boundingBox.width() * firstCandidate.boundingBox.height()
        val secondArea = secondCandidate.boundingBox.width() * secondCandidate.boundingBox.height()

        // Ties keep the second candidate: areas 100 and 100 return secondCandidate, while 16
        // against 100 returns firstCandidate.
        return if (firstArea >= secondArea) {
            secondCandidate
        } else {
            firstCandidate
        }
    }
}
