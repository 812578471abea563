/*
 * Logs the camera's preview size and sensor rotation when camera data arrives, reading both from
 * the SDK's camera proxy and ignoring the passed data.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.camera.JalbevanCameraData

import android.util.Log

internal class CameraReadyLogger(private val thisRef: JalbevanSDKImpl) :
    (JalbevanCameraData) -> Unit {

    override fun invoke(p1: JalbevanCameraData) {
        val cameraWidth = thisRef.cameraProxy.getFrameSize().width
        val cameraHeight = thisRef.cameraProxy.getFrameSize().height
        // An unknown sensor rotation is logged as 0.
        val sensorRotation = thisRef.cameraProxy.getSensorRotation() ?: 0
        val tag = thisRef::class.java.simpleName
        val message = "Camera ready, preview: ${cameraWidth}x$cameraHeight, rotation: $sensorRotation"
        // Logging is skipped entirely at level 0.
        if (CounterHolder.counter != 0) {
            // Any nonzero level, negative ones included, logs at info level under a tag prefixed
            // with "PAS-".
            Log.i("PAS-$tag", message)
        }
    }
}
