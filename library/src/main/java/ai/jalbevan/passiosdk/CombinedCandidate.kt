/*
 * A detected candidate that keeps four detection results together. Its confidence comes from the
 * voted candidate and its bounding box from the object-detection candidate. Both are passed to the
 * DetectedCandidate constructor. The name and jalbevanID are given separately and are not taken
 * from any of the four.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ClassificationCandidate
import ai.jalbevan.passiosdk.passiofood.DetectedCandidate
import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate

import android.graphics.Bitmap

/**
 * alternatives defaults to an empty list when the caller leaves it out.
 */
internal class CombinedCandidate(
  jalbevanID: String,
  name: String,
  public val votedCandidate: ObjectDetectionCandidate,
  public val odCandidate: ObjectDetectionCandidate,
  public val hnnCandidate: ClassificationCandidate,
  public val knnCandidate: ClassificationCandidate,
  image: Bitmap?,
  alternatives: List<DetectedCandidate> = emptyList<DetectedCandidate>()
) : DetectedCandidate(
  jalbevanID,
  name,
  votedCandidate.confidence,
  odCandidate.boundingBox,
  image,
  alternatives
) {
  /**
   * Shows only the four jalbevan IDs, e.g. "vote: a, od: b, hnn: c, knn: d".
   */
  public override fun toString(): String {
    return StringBuilder("vote: ")
      .append(this.votedCandidate.jalbevanID)
      .append(", od: ")
      .append(this.odCandidate.jalbevanID)
      .append(", hnn: ")
      .append(this.hnnCandidate.jalbevanID)
      .append(", knn: ")
      .append(this.knnCandidate.jalbevanID)
      .toString()
  }
}
