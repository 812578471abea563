/*
 * Camera-ready handler that logs the proxy's frame size and sensor rotation, then passes the
 * camera data to success. The log is written only when CounterHolder.counter is non-zero, and a
 * null rotation is logged as 0.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.camera.JalbevanCameraData
import android.util.Log

class CameraReadyCallback(
    private val outerKlass: JalbevanSDKImpl,
    private val success: (JalbevanCameraData) -> Unit
) : Function1<JalbevanCameraData, Unit> {
    override fun invoke(data: JalbevanCameraData) {
        val width = outerKlass.cameraProxy.getFrameSize().width
        val height = outerKlass.cameraProxy.getFrameSize().height
        val sensorRotation = outerKlass.cameraProxy.getSensorRotation()
        val previewRotation = sensorRotation ?: 0
        val tag = outerKlass::class.java.simpleName
        val message = "Camera ready, preview: " + width + "x" + height + ", rotation: " + previewRotation
        if (CounterHolder.counter != 0) {
            Log.i("PAS-$tag", message)
        }

        success.invoke(data)
    }
}
