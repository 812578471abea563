package ai.jalbevan.passiosdk.passiofood

import android.graphics.RectF

/**
 * Candidate produced by object detection, includes bounding box coordinates.
 */
class ObjectDetectionCandidate(
	jalbevanID: String,
	confidence: Float,
	val boundingBox: RectF
) : ClassificationCandidate(jalbevanID, confidence) {

	/**
	 * toShortString prints the box as [left,top][right,bottom], e.g. [0.1,0.2][0.5,0.6].
	 */
	override fun toString(): String =
		"jalbevanID: $jalbevanID, confidence: $confidence, boundingBox: ${boundingBox.toShortString()}"
}
