package ai.jalbevan.passiosdk.passiofood

import android.graphics.RectF

/**
 * Candidate class for Object detection
 */
class ObjectDetectionCandidate(
    jalbevanID: String,
    confidence: Float,
    /**
     * RectF that has the bounding box of the detected foodItem in the provided image
     */
    val boundingBox: RectF,
) : ClassificationCandidate(jalbevanID, confidence) {
    /**
     * Single-line form, e.g. "jalbevanID: x, confidence: 0.9, boundingBox: [0.0,0.0][1.0,1.0]",
     * using RectF's short bracket format.
     */
    override fun toString(): String {
        return StringBuilder()
            .append("jalbevanID: ").append(jalbevanID)
            .append(", confidence: ").append(confidence)
            .append(", boundingBox: ").append(boundingBox.toShortString())
            .toString()
    }
}
