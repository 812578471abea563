package ai.jalbevan.passiosdk

import android.graphics.RectF

/**
 * Holds one detection, with class id, confidence and bounding box, compared by value.
 */
internal data class Recognition(val classId: String,
                                                val confidence: Float,
                                                val boundingBox: RectF)
