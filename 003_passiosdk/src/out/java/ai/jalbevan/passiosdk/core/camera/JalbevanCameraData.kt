/*
 * Holds the zoom range and preview pixel size handed to onCameraReady.
 */
package ai.jalbevan.passiosdk.core.camera

data class JalbevanCameraData(
    val minZoom: Float,
    val maxZoom: Float,
    val previewWidth: Int,
    val previewHeight: Int
)
