/*
 * Base for a camera backend. It holds a weakly referenced view provider and a listener that
 * receives frame sizes and frames to analyze. Subclasses implement starting, stopping, zoom,
 * flash, focus and capture, and startCamera reports JalbevanCameraData through onCameraReady.
 */
package ai.jalbevan.passiosdk.core.camera

import android.graphics.Bitmap
import android.util.Size

import androidx.camera.core.ImageProxy

import java.lang.ref.WeakReference

abstract class JalbevanCameraProxy {
    /**
     * Weak, so the proxy does not keep the provider alive; get() can return null once the provider
     * is collected.
     */
    var viewProviderRef: WeakReference<JalbevanCameraViewProvider>? = null
    var jalbevanCameraListener: JalbevanCameraListener? = null

    /**
     * Starts at 1000 until setTimeBetweenFrames replaces it; how the value spaces frames is up to
     * subclasses.
     */
    var frameTime = 1000L

    open fun setCameraViewProvider(jalbevanCameraViewProvider: JalbevanCameraViewProvider) {
        this.viewProviderRef = WeakReference(jalbevanCameraViewProvider)
    }

    fun setCameraListener(jalbevanCameraListener: JalbevanCameraListener) {
        this.jalbevanCameraListener = jalbevanCameraListener
    }


    fun setTimeBetweenFrames(time:Long) {
        frameTime = time
    }


    /**
     * onCameraReady receives the zoom limits and preview size as JalbevanCameraData.
     */
    abstract fun startCamera(displayRotation: Int, cameraFacing: Int, onCameraReady: (JalbevanCameraData) -> Unit)
    abstract fun startCamera(configurator: JalbevanCameraConfigurator, onCameraReady: (JalbevanCameraData) -> Unit)
    open fun stopCamera() {
        // Clearing before nulling also empties the referent for any other holder of this same
        // WeakReference.
        viewProviderRef?.clear()
        viewProviderRef = null
    }

    /**
     * Takes the same rotation and facing as startCamera plus an aspect ratio, and reports through
     * the same callback shape.
     */
    abstract fun changeAspectRatio(displayRotation: Int, aspectRatio: Int, cameraFacing: Int, onCameraReady: (JalbevanCameraData) -> Unit)

    abstract fun runOnCameraThread(task: Runnable)

    abstract fun getSensorRotation(): Int?

    @Suppress("unused")
    abstract fun getFrameSize(): Size
    abstract fun getPreviewSize(): Size

    @Suppress("unused")
    abstract fun enableTapToFocus()

    @Suppress("unused")
    abstract fun enableFlashlight(enabled: Boolean): Boolean

    @Suppress("unused")
    abstract fun setZoomLevel(zoom: Float): Boolean

    @Suppress("unused")
    abstract fun getMinMaxCameraZoomLevel(): Pair<Float?, Float?>?
    abstract fun takePicture(onResult: (Bitmap?) -> Unit)



    interface JalbevanCameraListener {
        fun onFrameSize(frameWidth: Int, frameHeight: Int, previewWidth: Int, previewHeight: Int, orientation: Int)

        fun analyzeImage(imageProxy: ImageProxy)
    }



}
