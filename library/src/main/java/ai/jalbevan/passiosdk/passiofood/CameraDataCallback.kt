/*
 * Singleton camera-data handler that ignores each value it receives, acting as a no-op.
 */
package ai.jalbevan.passiosdk.passiofood

import ai.jalbevan.passiosdk.core.camera.JalbevanCameraData

object CameraDataCallback : (JalbevanCameraData) -> Unit {
    override fun invoke(jalbevanCameraData: JalbevanCameraData) {
    }
}
