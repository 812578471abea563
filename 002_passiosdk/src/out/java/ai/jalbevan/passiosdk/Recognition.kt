package ai.jalbevan.passiosdk

import android.graphics.RectF

/**
 * Generic util struct for post-processing object detection recognition.
 */
data class Recognition(
        /**
         * A unique identifier for what has been recognized. Specific to the class, not the instance of
         * the object.
         */
        val classId: String,

        /**
         * A sortable score for how good the recognition is relative to others. Higher should be better.
         */
        val confidence: Float,

        /**
         * Location of the recognized object within the source image.
         */
        val boundingBox: RectF

)
