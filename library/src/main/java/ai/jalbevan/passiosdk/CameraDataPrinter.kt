/*
 * Prints each camera data object to standard output through its toString.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.camera.JalbevanCameraData

object CameraDataPrinter : Function1<JalbevanCameraData, Unit> {
    override fun invoke(data: JalbevanCameraData) {
        println(data)
    }
}
