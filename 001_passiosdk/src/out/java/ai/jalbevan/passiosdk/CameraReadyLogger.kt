/*
 * Wraps a camera-ready callback: each time the camera reports ready, it reads the preview frame
 * size and sensor rotation from the SDK manager's camera proxy, builds a log message, and then
 * forwards the camera data unchanged.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.camera.JalbevanCameraData
import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl
import android.util.Log

internal class CameraReadyLogger(
    private val manager: JalbevanSDKImpl,
    private val callback: (JalbevanCameraData) -> Unit
) : (JalbevanCameraData) -> Unit {
    override fun invoke(data: JalbevanCameraData) {
        val imageWidth = manager.cameraProxy.frameSize.getWidth()
        val imageHeight = manager.cameraProxy.frameSize.getHeight()
        val rotation = manager.cameraProxy.sensorRotation ?: 0
        val className = JalbevanSDKImpl::class.java.simpleName
        val message = "Camera ready, preview: ${imageWidth}x${imageHeight}, rotation: $rotation"
        // The message is logged only while INSTANCES_SUBSCRIBERS has a nonzero subscriber count,
        // and a null sensor rotation is shown as 0. The callback runs in both cases.
        if (INSTANCES_SUBSCRIBERS.subscriberCount != 0) {
            Log.i("PAS-$className", message)
        }
        callback(data)
    }
}
