/*
 * Prints each received camera data object to standard output through its toString.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.camera.JalbevanCameraData

internal object CameraDataLogger : (JalbevanCameraData) -> Unit {
    override fun invoke(data: JalbevanCameraData) {
        println(data)
    }
}
