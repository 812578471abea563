package ai.jalbevan.passiosdk.core.camera

/**
 * Value object hold the configuration info of the device camera
 *
 * @param minZoom Minimum camera zoom level
 * @param maxZoom Maximum camera zoom level
 * @param previewWidth `Width` in pixels of the default configuration provided by Android SDK
 * @param previewHeight `Height` in pixels of the default configuration provided by Android SDK
 */
data class JalbevanCameraData(
    val minZoom: Float,
    val maxZoom: Float,
    val previewWidth: Int,
    val previewHeight: Int
)
