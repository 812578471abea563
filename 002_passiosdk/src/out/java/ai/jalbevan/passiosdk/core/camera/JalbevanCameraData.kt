/*
 * Holds the zoom range and preview size given to JalbevanCameraProxy's onCameraReady callbacks.
 */
package ai.jalbevan.passiosdk.core.camera

data class JalbevanCameraData(
        val minZoom: Float,
        val maxZoom: Float,
        val previewWidth:Int,
        val previewHeight: Int
)
