/*
 * Drives a device camera through CameraX. It obtains the process camera provider asynchronously,
 * then binds a preview use case that feeds the host's PreviewView together with an image-analysis
 * use case, and reports frame size, preview size and zoom bounds once binding succeeds. Frames
 * arrive on one background executor, where an inner analyzer throttles them by elapsed time and
 * either hands them to the listener or closes them. The provider, camera and preview use case are
 * kept as shared state: flashlight, zoom and zoom-range calls give false or null until the preview
 * is bound, and stopCamera clears that state. Each start unbinds everything first, so a new start
 * replaces the running session.
 */
package ai.jalbevan.passiosdk.core.camera

import ai.jalbevan.passiosdk.PasLog
import android.annotation.SuppressLint
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class JalbevanCameraXProxy : JalbevanCameraProxy() {

    private var previewUseCase: Preview? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    /**
     * Read only by the displayRotation/cameraFacing overload of startCamera, and replaced by
     * changeAspectRatio before it restarts that overload.
     */
    private var captureAspectRatio: Int = AspectRatio.RATIO_16_9

    /**
     * A single thread runs the frame analyzer and every task passed to runOnCameraThread, so those
     * tasks never overlap with frame analysis.
     */
    private val cameraExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Both sizes stay null until a bind succeeds; the getters below turn null into a 0x0 Size.
     */
    private var frameSize: Size? = null
    private var previewSize: Size? = null

    /**
     * Picks whichever standard ratio lies closer to the long side divided by the short side. For
     * example, 1920x1080 gives 1.778, which is 0.444 from 4/3 and 0 from 16/9, so the result is
     * RATIO_16_9. An exact tie goes to 4:3.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        val previewRatio = max(width, height).toDouble() / min(width, height)
        if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }

    @SuppressLint("RestrictedApi")
    override fun startCamera(
        displayRotation: Int,
        cameraFacing: Int,
        onCameraReady: (JalbevanCameraData) -> Unit
    ) {
        // Without a view provider there is no PreviewView to attach to and no lifecycle owner to
        // bind to, so the call logs the problem and returns without starting anything.
        val viewProvider = getViewProviderRef()?.get()
        if (viewProvider == null) {
            PasLog.error(TAG, "Unable to start camera, view provider is null!")
            return
        }

        val cameraSelector = CameraSelector.Builder().requireLensFacing(cameraFacing).build()
        val providerFuture = ProcessCameraProvider.getInstance(viewProvider.requestPreviewView().context)
        // This listener runs on the main thread once the provider future completes, so all binding
        // happens there and onCameraReady is called on the main thread.
        providerFuture.addListener({
            // Used to bind the lifecycle of cameras to the lifecycle owner
            cameraProvider = providerFuture.get() as ProcessCameraProvider

            // Must unbind the use-cases before rebinding them
            cameraProvider!!.unbindAll()

            // Preview
            val preview = Preview.Builder()
                // We request aspect ratio but no resolution.
                .setTargetRotation(displayRotation)
                .setTargetAspectRatio(captureAspectRatio)
                .build()

            // PERFORMANCE mode lets the PreviewView choose a SurfaceView-based display when the
            // device supports it.
            viewProvider.requestPreviewView().implementationMode = PreviewView.ImplementationMode.PERFORMANCE
            preview.setSurfaceProvider(viewProvider.requestPreviewView().surfaceProvider)
            previewUseCase = preview

            // ImageAnalysis
            val imageAnalysis = ImageAnalysis.Builder()
                // We request aspect ratio but no resolution
                .setTargetRotation(displayRotation)
                .setTargetAspectRatio(captureAspectRatio)
                .build()
            // Analysis runs off the main thread on cameraExecutor, not on the executor used for
            // binding.
            imageAnalysis.setAnalyzer(cameraExecutor, CameraAnalyzer())

            // Anything thrown here is logged and swallowed, including a NullPointerException from
            // a resolution read with !!, and in that case onCameraReady is never called.
            try {
                // A variable number of use-cases can be passed here -
                // camera provides access to CameraControl & CameraInfo
                camera = cameraProvider!!.bindToLifecycle(viewProvider.requestCameraLifecycleOwner(), cameraSelector, previewUseCase, imageAnalysis)
                // The attached resolutions are only known after bindToLifecycle, which is why they
                // are read here and not while the use cases are being built.
                frameSize = imageAnalysis.attachedSurfaceResolution
                previewSize = previewUseCase!!.attachedSurfaceResolution
                jalbevanCameraListener?.onFrameSize(
                    frameSize!!.width,
                    frameSize!!.height,
                    previewSize!!.width,
                    previewSize!!.height,
                    getSensorRotation() ?: 0
                )
                // If the zoom state has no value yet, the missing bound is reported as 0f, and a
                // missing preview resolution is reported as 0x0.
                val minZoomRatio = camera!!.cameraInfo.zoomState.value?.minZoomRatio
                val maxZoomRatio = camera!!.cameraInfo.zoomState.value?.maxZoomRatio
                val res = previewUseCase!!.resolutionInfo?.resolution
                val cameraData = JalbevanCameraData(
                    minZoomRatio ?: 0f,
                    maxZoomRatio ?: 0f,
                    res?.width ?: 0,
                    res?.height ?: 0
                )
                PasLog.info(TAG, "Camera configured: $cameraData")
                onCameraReady(cameraData)
            } catch (exc: Exception) {
                Log.e(TAG, "Use case binding failed", exc)
            }

        }, ContextCompat.getMainExecutor(viewProvider.requestPreviewView().context))
    }

    @SuppressLint("RestrictedApi")
    override fun startCamera(
        configurator: JalbevanCameraConfigurator,
        onCameraReady: (JalbevanCameraData) -> Unit
    ) {
        val viewProvider = getViewProviderRef()?.get()
        if (viewProvider == null) {
            PasLog.error(TAG, "Unable to start camera, view provider is null!")
            return
        }

        val cameraSelector = CameraSelector.Builder().requireLensFacing(configurator.cameraFacing()).build()
        val providerFuture = ProcessCameraProvider.getInstance(viewProvider.requestPreviewView().context)
        providerFuture.addListener({
            // The reference is checked again because it can be cleared while the provider future
            // is still pending.
            if (getViewProviderRef()?.get() == null) {
                PasLog.error(TAG, "Unable to start camera, view provider is null!")
                return@addListener
            }

            // Used to bind the lifecycle of cameras to the lifecycle owner
            cameraProvider = providerFuture.get() as ProcessCameraProvider

            // Must unbind the use-cases before rebinding them
            cameraProvider!!.unbindAll()

            // The configurator supplies both use cases, but the analyzer attached here is always
            // this class's own throttling CameraAnalyzer.
            val imageAnalysis = configurator.analyzer()
            imageAnalysis.setAnalyzer(cameraExecutor, CameraAnalyzer())
            previewUseCase = configurator.preview()

            try {
                // A variable number of use-cases can be passed here -
                // camera provides access to CameraControl & CameraInfo
                camera = cameraProvider!!.bindToLifecycle(
                    viewProvider.requestCameraLifecycleOwner(),
                    cameraSelector,
                    previewUseCase,
                    imageAnalysis
                )
                // Set zoom factor
                val minZoomRatio = camera!!.cameraInfo.zoomState.value?.minZoomRatio
                val maxZoomRatio = camera!!.cameraInfo.zoomState.value?.maxZoomRatio
                // Zoom is applied only when both bounds are known. Otherwise JalbevanCameraData
                // reports 0f for the missing bound.
                if (minZoomRatio != null && maxZoomRatio != null) {
                    // The configurator maps the camera's bounds to the zoom ratio to apply; for
                    // example, it might choose 2f from the range 1f..8f.
                    val zoomRatio = configurator.setZoomRatio(minZoomRatio, maxZoomRatio)
                    camera!!.cameraControl.setZoomRatio(zoomRatio)
                }

                frameSize = imageAnalysis.attachedSurfaceResolution
                previewSize = previewUseCase!!.attachedSurfaceResolution
                jalbevanCameraListener?.onFrameSize(
                    frameSize!!.width,
                    frameSize!!.height,
                    previewSize!!.width,
                    previewSize!!.height,
                    getSensorRotation() ?: 0
                )
                val res = previewUseCase!!.resolutionInfo?.resolution
                val cameraData = JalbevanCameraData(
                    minZoomRatio ?: 0f,
                    maxZoomRatio ?: 0f,
                    res?.width ?: 0,
                    res?.height ?: 0
                )
                PasLog.info(TAG, "Frame size: $frameSize, preview size: $previewSize")
                onCameraReady(cameraData)
            } catch (exc: Exception) {
                Log.e(TAG, "Use case binding failed", exc)
            }

        }, ContextCompat.getMainExecutor(viewProvider.requestPreviewView().context))
    }

    /**
     * After this, cameraProvider is null, so the flashlight and zoom calls return false. frameSize
     * and previewSize keep their last values.
     */
    override fun stopCamera() {
        super.stopCamera()
        cameraProvider?.unbindAll()
        cameraProvider = null
        camera = null
    }

    /**
     * Restarts through the rotation/facing overload only; that overload unbinds the old session
     * before it rebinds with the new ratio.
     */
    override fun changeAspectRatio(displayRotation: Int, aspectRatio: Int, cameraFacing: Int, onCameraReady: (JalbevanCameraData)-> Unit) {
        captureAspectRatio = aspectRatio
        startCamera(displayRotation, cameraFacing, onCameraReady)
    }

    inner class CameraAnalyzer: ImageAnalysis.Analyzer {
        private var lastAnalyzedTimestamp = 0L

        @SuppressLint("UnsafeOptInUsageError")
        override fun analyze(image: ImageProxy) {
            // ImageAnalysis delivers no further frames until the current ImageProxy is closed, so
            // frames without a media image are closed at once.
            if (image.image == null) {
                image.close()
                return
            }

            // Keep track of frames analyzed. frameTime is a frame frequency, aka 1 frame in x ms
            val currentTime = System.currentTimeMillis()
            // Throttling by wall-clock time: with frameTime 100 and a last accepted frame at 1000
            // ms, a frame at 1050 ms is closed and one at 1100 ms is accepted.
            if (currentTime - lastAnalyzedTimestamp >= frameTime) {
                lastAnalyzedTimestamp = currentTime
                val listener = jalbevanCameraListener
                // Passing the frame to the listener hands over ownership, so the listener must
                // close it; with no listener the frame is closed here.
                if (listener != null) listener.analyzeImage(image) else image.close()
            } else {
                image.close()
            }
        }
    }

    override fun runOnCameraThread(task: Runnable) {
        // Queued behind any frame currently being analyzed, because this is the analyzer's own
        // single thread.
        cameraExecutor.submit(task)
    }

    override fun getSensorRotation(): Int? {
        return camera?.cameraInfo?.sensorRotationDegrees
    }

    override fun getFrameSize(): Size {
        return frameSize ?: Size(0, 0) //to avoid null checks
    }

    override fun getPreviewSize(): Size {
        return previewSize ?: Size(0, 0) //to avoid null checks
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun enableTapToFocus() {
        // Does nothing if the view provider or its PreviewView is gone.
        val previewView = getViewProviderRef()?.get()?.requestPreviewView() ?: return

        previewView.setOnTouchListener { _, event ->
            return@setOnTouchListener when (event.action) {
                // Returning true for the down event is what makes the touch listener receive the
                // matching up event.
                MotionEvent.ACTION_DOWN ->
                    // Let MotionEvent.ACTION_UP handle the event
                    true
                MotionEvent.ACTION_UP -> {
                    // The PreviewView's factory maps view touch coordinates to sensor metering
                    // coordinates, taking scaling and rotation into account.
                    val factory = previewView.meteringPointFactory
                    val autoFocusPoint = factory.createPoint(event.x, event.y)

                    try {
                        // disableAutoCancel keeps the focus point until the next action is
                        // started. If no camera is bound, the safe call makes this a no-op.
                        camera?.cameraControl?.startFocusAndMetering(
                            FocusMeteringAction.Builder(autoFocusPoint, FocusMeteringAction.FLAG_AF)
                                .disableAutoCancel()
                                .build()
                        )
                    } catch (e: CameraInfoUnavailableException) {
                        Log.e(TAG, "Cannot access camera, manual focus failed", e)
                    }
                    true
                }
                else -> false // Unhandled event.
            }
        }
    }

    override fun enableFlashlight(enabled: Boolean): Boolean {
        val cp = cameraProvider ?: return false
        val pu = previewUseCase ?: return false
        // Torch and zoom are only attempted while the preview use case is bound to the current
        // provider.
        if (!cp.isBound(pu)) return false
        val result = camera?.cameraControl?.enableTorch(enabled)
        // True means the torch request was issued; the returned future is not awaited, so the
        // outcome of the request is not checked.
        return result != null
    }

    override fun setZoomLevel(zoom: Float): Boolean {
        val cp = cameraProvider ?: return false
        val pu = previewUseCase ?: return false
        if (!cp.isBound(pu)) return false

        val minMaxCameraZoomLevel = getMinMaxCameraZoomLevel() ?: return false
        // A bound the camera does not report falls back to 1f.
        val min = minMaxCameraZoomLevel.first ?: 1f
        val max = minMaxCameraZoomLevel.second ?: 1f

        // With bounds 1f..8f, a request for 10f becomes 8f and a request for 0.5f becomes 1f.
        val correctLevel = zoom.coerceIn(min, max)
        val result = camera?.cameraControl?.setZoomRatio(correctLevel)
        return result != null
    }

    /**
     * Null means nothing is bound; either element of the pair can be null when the zoom state has
     * no value yet.
     */
    override fun getMinMaxCameraZoomLevel(): Pair<Float?, Float?>? {
        val cp = cameraProvider ?: return null
        val pu = previewUseCase ?: return null
        if (!cp.isBound(pu)) return null

        val min = camera?.cameraInfo?.zoomState?.value?.minZoomRatio
        val max = camera?.cameraInfo?.zoomState?.value?.maxZoomRatio
        return Pair(min, max)
    }

    fun finalize() {
        // Stops the analysis thread once the object is finalized; queued tasks still run, but no
        // new ones are accepted.
        cameraExecutor.shutdown()
    }

    private companion object {
        const val TAG = "JalbevanCameraXProxy"
        /**
         * Both ratios are expressed as long side over short side, the same form aspectRatio
         * computes.
         */
        const val RATIO_4_3_VALUE = 4.0 / 3.0
        const val RATIO_16_9_VALUE = 16.0 / 9.0
    }
}
