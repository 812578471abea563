package ai.jalbevan.passiosdk.passiofood

import android.graphics.Bitmap
import android.graphics.RectF

/**
 * Open class representing complete detected candidate
 *
 * @property jalbevanID candidate's jalbevan id
 * @property foodName detected candidate's name
 * @property confidence detection confidence score
 * @property boundingBox detected candidate's bounding rectangle in the source image coordinates
 * @property croppedImage cropped image fetched for the candidate
 * @property alternatives list of alternative candidates
 */
open class DetectedCandidate(
        val jalbevanID: String,
        val foodName: String,
        val confidence: Float,
        val boundingBox: RectF,
        val croppedImage: Bitmap?,
        val alternatives: List<DetectedCandidate>
)
