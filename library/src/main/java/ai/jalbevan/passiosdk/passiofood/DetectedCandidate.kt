/*
 * Holds one detected food with its box, an optional cropped image, and nested alternatives of the
 * same type.
 */
package ai.jalbevan.passiosdk.passiofood

import android.graphics.Bitmap
import android.graphics.RectF

open class DetectedCandidate(
    val jalbevanID: String,
    val foodName: String,
    val confidence: Float,
    val boundingBox: RectF,
    val croppedImage: Bitmap?,
    val alternatives: List<DetectedCandidate>,
)
