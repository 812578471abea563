/*
 * Holds one detection: a class id, its confidence and a bounding rectangle.
 */
package ai.jalbevan.passiosdk

import android.graphics.RectF

data class Recognition(val classId: String, val confidence: Float, val boundingBox: RectF)
