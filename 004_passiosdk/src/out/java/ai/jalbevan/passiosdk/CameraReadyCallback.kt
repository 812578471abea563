package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.camera.JalbevanCameraData
import android.util.Log

class CameraReadyCallback(
    private val outerKlass: ExecutorHolder,
    private val success: (JalbevanCameraData) -> Unit
) : Function1<JalbevanCameraData, Unit> {
    /**
     * Logs the preview size and rotation, then forwards the camera data unchanged.
     */
    override fun invoke(data: JalbevanCameraData) {
        val width = outerKlass.cameraProxy.frameSize.width
        val height = outerKlass.cameraProxy.frameSize.height
        val sensorRotation = outerKlass.cameraProxy.sensorRotation
        // A null sensor rotation is logged as 0.
        val previewRotation = sensorRotation ?: 0
        val tag = outerKlass.javaClass.simpleName
        val message = "Camera ready, preview: " + width + "x" + height + ", rotation: " + previewRotation
        if (Constants.IS_LOGGING_ENABLED != 0) {
            Log.i("PAS-$tag", message)
        }

        success.invoke(data)
    }
}
