package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.camera.JalbevanCameraData
import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl
import android.util.Log

/**
 * Logs the preview size and sensor rotation of the camera once camera data arrives.
 */
class CameraReadyLogger2(private val scanner: JalbevanSDKImpl) : Function1<JalbevanCameraData, Unit> {
    override fun invoke(cameraData: JalbevanCameraData) {
        val width = scanner.cameraProxy.frameSize.width
        val height = scanner.cameraProxy.frameSize.height
        // Sensor rotation may be unknown; it is logged as 0 then.
        val rotation = scanner.cameraProxy.sensorRotation ?: 0
        // The tag uses JalbevanSDKImpl's simple name, so these lines share the SDK's "PAS-" log tag.
        val tag = JalbevanSDKImpl::class.java.simpleName
        val message = "Camera ready, preview: ${width}x$height, rotation: $rotation"
        // Info messages are only written when logging is enabled
        if (LogConfig.level != 0) {
            Log.i("PAS-$tag", message)
        }
    }
}
