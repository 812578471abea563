/*
 * Sets out the contract each camera back end implements: starting the camera or changing its
 * aspect ratio, reporting readiness through a JalbevanCameraData callback, and exposing frame
 * size, preview size, sensor rotation, zoom, flashlight and tap-to-focus controls. The base class
 * keeps only three pieces of shared state: a weak view-provider reference, the registered
 * JalbevanCameraListener and the frame interval. The listener receives size reports and images to
 * analyze. stopCamera drops the provider reference.
 */
package ai.jalbevan.passiosdk.core.camera

import android.util.Size
import androidx.camera.core.ImageProxy
import java.lang.ref.WeakReference

abstract class JalbevanCameraProxy {

    /**
     * Held weakly so the proxy does not keep the provider from being garbage collected, so readers
     * must allow for a cleared reference.
     */
    var viewProviderRef: WeakReference<JalbevanCameraViewProvider>? = null

    var jalbevanCameraListener: JalbevanCameraListener? = null
    /**
     * Interval replaced by setTimeBetweenFrames; starts at 1000.
     */
    var frameTime = 1000L

    open fun setCameraViewProvider(jalbevanCameraViewProvider: JalbevanCameraViewProvider) {
        this.viewProviderRef = WeakReference(jalbevanCameraViewProvider)
    }

    fun setCameraListener(jalbevanCameraListener: JalbevanCameraListener) {
        this.jalbevanCameraListener = jalbevanCameraListener
    }

    fun setTimeBetweenFrames(time: Long) {
        this.frameTime = time
    }

    abstract fun startCamera(displayRotation: Int,
                             cameraFacing: Int,
                             onCameraReady: (JalbevanCameraData) -> Unit)

    abstract fun startCamera(configurator: JalbevanCameraConfigurator,
                             onCameraReady: (JalbevanCameraData) -> Unit)

    open fun stopCamera() {
        // Clearing and then nulling, through the safe call, makes a repeated stopCamera call a
        // no-op.
        viewProviderRef?.clear()
        viewProviderRef = null
    }

    abstract fun changeAspectRatio(displayRotation: Int,
                                   aspectRatio: Int,
                                   cameraFacing: Int,
                                   onCameraReady: (JalbevanCameraData) -> Unit)

    abstract fun runOnCameraThread(task: Runnable)

    abstract fun getSensorRotation(): Int?

    abstract fun getFrameSize(): Size

    abstract fun getPreviewSize(): Size

    abstract fun enableTapToFocus()

    abstract fun enableFlashlight(enabled: Boolean): Boolean

    abstract fun setZoomLevel(zoom: Float): Boolean

    abstract fun getMinMaxCameraZoomLevel(): Pair<Float, Float>?

    interface JalbevanCameraListener {

        fun onFrameSize(frameWidth: Int, frameHeight: Int, previewWidth: Int,
                        previewHeight: Int, orientation: Int)

        fun analyzeImage(imageProxy: ImageProxy)


    }



}
