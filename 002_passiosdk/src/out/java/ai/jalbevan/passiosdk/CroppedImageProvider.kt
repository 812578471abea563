package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.utils.ImageUtils

/**
 * Builds the transform from the preview frame to the recognizer's crop.
 */
internal class CroppedImageProvider(private val request: FrameAnalyzer) : () -> Any {
    /**
     * The crop is square: cropSize serves as both width and height, adjusted for sensor
     * orientation.
     */
    override fun invoke(): Any {
        return ImageUtils.createTransformMatrix(
            request.previewWidth,
            request.previewHeight,
            request.recognizer.cropSize,
            request.recognizer.cropSize,
            request.sensorOrientation,
            false
        )
    }
}
