/*
 * Adds a box region to a classification candidate's ID and confidence, and gives a one-line text
 * form.
 */
package ai.jalbevan.passiosdk.passiofood

import android.graphics.RectF

/**
 * Classification candidate together with its bounding box.
 */
class ObjectDetectionCandidate(
    jalbevanID: String,
    confidence: Float,
    val boundingBox: RectF,
) : ClassificationCandidate(jalbevanID, confidence) {

    override fun toString(): String {
        // RectF.toShortString renders the box as its left, top, right and bottom coordinates in
        // compact form.
        return "jalbevanID: $jalbevanID, confidence: $confidence, boundingBox: ${boundingBox.toShortString()}"
    }
}
