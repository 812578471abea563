/*
 * Drives a CameraX camera for the SDK by binding a preview and an image-analysis use case to the
 * lifecycle owner that the registered view provider supplies. Either startCamera overload gets the
 * process camera provider asynchronously, rebinds both use cases on the main thread, publishes the
 * resulting frame and preview sizes to the listener, and then reports zoom limits and resolution
 * through onCameraReady. Analysed frames arrive on a single background executor and are throttled
 * before they reach the listener. Torch, zoom and zoom-range calls act only while the stored
 * preview use case is still bound to the stored provider, so they do nothing until startCamera has
 * bound it and after stopCamera.
 */
package ai.jalbevan.passiosdk.core.camera

import ai.jalbevan.passiosdk.Logger
import android.annotation.SuppressLint
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.View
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

class JalbevanCameraXProxy: JalbevanCameraProxy() {

    /**
     * Single thread shared by the frame analyzer and runOnCameraThread, so submitted tasks never
     * run at the same time as frame analysis.
     */
    private val cameraExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Kept after binding so that isBound can confirm it belongs to the current session before
     * torch or zoom changes are applied.
     */
    private var previewUseCase: Preview? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    /**
     * Stays null until binding succeeds; the getters below substitute a 0x0 size for that case.
     */
    private var frameSize: Size? = null
    private var previewSize: Size? = null
    /**
     * Read only by the rotation-based startCamera; changeAspectRatio overwrites it before
     * restarting.
     */
    private var captureAspectRatio: Int = AspectRatio.RATIO_16_9

    // Picks the standard aspect ratio (4:3 or 16:9) closest to the given dimensions.
    private fun aspectRatio(width: Int, height: Int): Int {
        // Worked example: 1920x1080 gives about 1.778, which is 0.444 from 4:3 and 0 from 16:9, so
        // RATIO_16_9 is returned; an exact tie goes to 4:3 because of <=.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }
    @SuppressLint("RestrictedApi")
    override fun startCamera(displayRotation: Int, cameraFacing: Int, onCameraReady: (JalbevanCameraData) -> Unit) {
        val viewProvider = viewProviderRef?.get() as? JalbevanCameraViewProvider
        if (viewProvider == null) {
            Logger.error(TAG, "Unable to start camera, view provider is null!")
            return
        }

        val cameraSelector = CameraSelector.Builder().requireLensFacing(cameraFacing).build()
        val cameraProviderFuture =
            ProcessCameraProvider.getInstance(viewProvider.requestPreviewView().context)
        // The listener runs on the main executor once the provider future completes, so everything
        // below happens later than the return from startCamera.
        cameraProviderFuture.addListener(Runnable {
            this.cameraProvider = cameraProviderFuture.get()
            // Releases any use cases from an earlier start so that the same provider can bind the
            // new pair.
            cameraProvider!!.unbindAll()

            val previewUseCase = Preview.Builder().apply {
                setTargetRotation(displayRotation)
                setTargetAspectRatio(captureAspectRatio)
            }.build()
            viewProvider.requestPreviewView().implementationMode =
                PreviewView.ImplementationMode.PERFORMANCE
            previewUseCase.setSurfaceProvider(viewProvider.requestPreviewView().surfaceProvider)
            this.previewUseCase = previewUseCase

            val analysisUseCase = ImageAnalysis.Builder().apply {
                setTargetRotation(displayRotation)
                setTargetAspectRatio(captureAspectRatio)
            }.build()
            analysisUseCase.setAnalyzer(cameraExecutor, CameraAnalyzer())

            var cameraMinZoom: Float? = null
            var cameraMaxZoom: Float? = null
            var captureCameraResolution: Size? = null
            try {
                this.camera = cameraProvider!!.bindToLifecycle(
                    viewProvider.requestCameraLifecycleOwner(),
                    cameraSelector,
                    previewUseCase,
                    analysisUseCase,
                )

                // Resolutions are known only after bindToLifecycle, so they are read here and not
                // at build time.
                this.frameSize = analysisUseCase.attachedSurfaceResolution
                this.previewSize = this.previewUseCase!!.attachedSurfaceResolution
                jalbevanCameraListener?.onFrameSize(
                    frameSize!!.width,
                    frameSize!!.height,
                    previewSize!!.width,
                    previewSize!!.height,
                    sensorRotation = getSensorRotation() ?: 0
                )

                cameraMinZoom = camera!!.cameraInfo.zoomState.value?.minZoomRatio
                cameraMaxZoom = camera!!.cameraInfo.zoomState.value?.maxZoomRatio
                captureCameraResolution = this.previewUseCase!!.resolutionInfo?.resolution
            } catch (exc: Exception) {
                Log.e(TAG, "Use case binding failed", exc)
                // On a binding failure onCameraReady is never called, so callers get no result
                // rather than zeroed data.
                return@Runnable
            }
            try {
                // Missing zoom or resolution values become 0 in the reported data.
                val cameraData = JalbevanCameraData(
                    minZoom = cameraMinZoom ?: 0f,
                    maxZoom = cameraMaxZoom ?: 0f,
                    resolutionWidth = captureCameraResolution?.width ?: 0,
                    resolutionHeight = captureCameraResolution?.height ?: 0
                )
                Logger.info(TAG, "Camera configured: $cameraData")
                onCameraReady(cameraData)
            } catch (exc: Exception) {
                Log.e(TAG, "Use case binding failed", exc)
                return@Runnable
            }
        }, ContextCompat.getMainExecutor(viewProvider.requestPreviewView().context))
    }
    @SuppressLint("RestrictedApi")
    override fun startCamera(configurator: JalbevanCameraConfigurator, onCameraReady: (JalbevanCameraData) -> Unit) {
        val viewProvider = viewProviderRef?.get() as? JalbevanCameraViewProvider
        if (viewProvider == null) {
            Logger.error(TAG, "Unable to start camera, view provider is null!")
            return
        }

        val cameraSelector = CameraSelector.Builder().requireLensFacing(configurator.cameraFacing()).build()
        val cameraProviderFuture =
            ProcessCameraProvider.getInstance(viewProvider.requestPreviewView().context)
        cameraProviderFuture.addListener(Runnable {
            // The view provider is checked again because it may be gone by the time the provider
            // future completes.
            if ((viewProviderRef?.get() as? JalbevanCameraViewProvider) == null) {
                Logger.error(TAG, "Unable to start camera, view provider is null!")
                return@Runnable
            }
            this.cameraProvider = cameraProviderFuture.get()
            cameraProvider!!.unbindAll()
            // The configurator supplies both use cases, so captureAspectRatio and displayRotation
            // play no part in this path.
            val analysisUseCase = configurator.analyzer()
            analysisUseCase.setAnalyzer(cameraExecutor, CameraAnalyzer())
            previewUseCase = configurator.preview()

            var cameraMinZoom: Float? = null
            var cameraMaxZoom: Float? = null
            var captureCameraResolution: Size? = null
            try {
                this.camera = cameraProvider!!.bindToLifecycle(
                    viewProvider.requestCameraLifecycleOwner(),
                    cameraSelector,
                    previewUseCase,
                    analysisUseCase
                )
                cameraMinZoom = camera!!.cameraInfo.zoomState.value?.minZoomRatio
                cameraMaxZoom = camera!!.cameraInfo.zoomState.value?.maxZoomRatio
                // The configurator picks the ratio inside the reported range, and it is applied
                // only when both bounds are known.
                if (cameraMinZoom != null && cameraMaxZoom != null) {
                    val zoomApplied = configurator.setZoomRatio(cameraMinZoom, cameraMaxZoom)
                    camera!!.cameraControl.setZoomRatio(zoomApplied)
                }

                frameSize = analysisUseCase.attachedSurfaceResolution
                previewSize = previewUseCase!!.attachedSurfaceResolution
                jalbevanCameraListener?.onFrameSize(
                    frameSize!!.width,
                    frameSize!!.height,
                    previewSize!!.width,
                    previewSize!!.height,
                    sensorRotation = getSensorRotation() ?: 0
                )
                captureCameraResolution = previewUseCase!!.resolutionInfo?.resolution
            } catch (exc: Exception) {
                Log.e(TAG, "Use case binding failed", exc)
                return@Runnable
            }
            try {
                val cameraData = JalbevanCameraData(
                    minZoom = cameraMinZoom ?: 0f,
                    maxZoom = cameraMaxZoom ?: 0f,
                    resolutionWidth = captureCameraResolution?.width ?: 0,
                    resolutionHeight = captureCameraResolution?.height ?: 0
                )
                Logger.info(TAG, "Frame size: $frameSize, preview size: $previewSize")
                onCameraReady(cameraData)
            } catch (exc: Exception) {
                Log.e(TAG, "Use case binding failed", exc)
                return@Runnable
            }
        }, ContextCompat.getMainExecutor(viewProvider.requestPreviewView().context))

    }

    override fun stopCamera() {
        // The camera and provider are cleared but previewUseCase is kept; the provider null check
        // then makes torch and zoom calls return false.
        super.stopCamera()
        cameraProvider?.unbindAll()
        cameraProvider = null
        camera = null
    }

    override fun changeAspectRatio(
        displayRotation: Int,
        aspectRatio: Int,
        cameraFacing: Int,
        onCameraReady: (JalbevanCameraData) -> Unit,
    ) {
        this.captureAspectRatio = aspectRatio
        // Restarts the camera so that the new ratio takes effect on freshly built preview and
        // analysis use cases.
        startCamera(
            displayRotation = displayRotation,
            cameraFacing = cameraFacing,
            onCameraReady = onCameraReady
        )
    }

    override fun runOnCameraThread(task: Runnable) {
        cameraExecutor.submit(task)
    }

    override fun getSensorRotation(): Int? {
        // Null until a camera has been bound.
        return camera?.cameraInfo?.sensorRotationDegrees
    }

    override fun getFrameSize(): Size {
        return frameSize ?: Size(0, 0)
    }

    override fun getPreviewSize(): Size {
        return previewSize ?: Size(0, 0)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun enableTapToFocus() {
        val previewView =
            (viewProviderRef?.get() as? JalbevanCameraViewProvider)?.requestPreviewView() ?: return
        previewView.setOnTouchListener(View.OnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    // The factory maps the touch point from view pixels to a metering point, taking
                    // the preview's rotation and crop into account.
                    val factory = previewView.meteringPointFactory
                    val point = factory.createPoint(event.x, event.y)
                    camera?.let {
                        try {
                            // Requests autofocus only, and disableAutoCancel keeps the focus point
                            // until the next tap replaces it.
                            val action = FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF).disableAutoCancel().build()
                            it.cameraControl?.startFocusAndMetering(action)
                        } catch (e: CameraInfoUnavailableException) {
                            Log.e(TAG, "Cannot access camera, manual focus failed", e)
                        }
                    }
                    return@OnTouchListener true
                }
                MotionEvent.ACTION_DOWN -> {
                    return@OnTouchListener true
                }
                else -> return@OnTouchListener false
            }
        })
    }

    override fun enableFlashlight(enabled: Boolean): Boolean {
        // Returns false before any start, after stopCamera, or when no preview has been created.
        cameraProvider ?: return false
        previewUseCase ?: return false
        val isActiveCamera = cameraProvider!!.isBound(previewUseCase!!)
        if(isActiveCamera) {
            // True means the torch request was issued, not that the torch has actually changed
            // state.
            return camera?.cameraControl?.enableTorch(enabled) != null
        }
        return false
    }

    override fun setZoomLevel(zoom: Float): Boolean {
        cameraProvider ?: return false
        previewUseCase ?: return false
        val isActiveCamera = cameraProvider!!.isBound(previewUseCase!!)
        if(isActiveCamera) {
            // Returns false when no bound camera reports a zoom range.
            val minMaxZoom = getMinMaxCameraZoomLevel() ?: return false
            val minZoom = minMaxZoom.first ?: 1f
            val maxZoom = minMaxZoom.second ?: 1f
            // A missing bound falls back to 1. Example: with a range of 1..8, a request for 10
            // becomes 8 and a request for 0.5 becomes 1.
            val correctLvl = zoom.coerceIn(minZoom, maxZoom)
            return camera?.cameraControl?.setZoomRatio(correctLvl) != null
        }
        return false
    }

    override fun getMinMaxCameraZoomLevel(): Pair<Float?, Float?>? {
        cameraProvider ?: return null
        previewUseCase ?: return null
        val isActiveCamera = cameraProvider!!.isBound(previewUseCase!!)
        if(isActiveCamera) {
            val minZoom = camera?.cameraInfo?.zoomState?.value?.minZoomRatio
            val maxZoom = camera?.cameraInfo?.zoomState?.value?.maxZoomRatio
            // Either side may be null when the camera has not published a zoom state yet; the
            // whole result is null when nothing is bound.
            return minZoom to maxZoom
        }
        return null
    }

    // Forwards frames to the listener, throttled to at most one per frameTime.
    inner class CameraAnalyzer : ImageAnalysis.Analyzer {

        /**
         * Each startCamera call creates a new analyzer, so the throttle starts over and the first
         * frame after a restart always passes.
         */
        private var lastAnalyzedTimestamp = 0L

        @SuppressLint("UnsafeOptInUsageError")
        override fun analyze(image: ImageProxy) {
            // Frames without an underlying image are closed straight away so that CameraX can keep
            // delivering new ones.
            if (image.image == null) {
                image.close()
                return
            }

            val currentTimestamp = System.currentTimeMillis()
            // Example: with frameTime 100, frames at 0, 40, 80 and 120 ms after a forwarded one
            // are skipped, skipped, skipped and forwarded.
            if (currentTimestamp - lastAnalyzedTimestamp >= frameTime) {
                lastAnalyzedTimestamp = currentTimestamp
                // The forwarded frame is not closed here, so the listener must close it or no
                // further frames will arrive.
                jalbevanCameraListener?.analyzeImage(image)
            } else {
                // Frames that are dropped are closed to hand the buffer back to CameraX.
                image.close()
            }
        }
    }

    /**
     * Shuts the executor down when the object is finalized; tasks submitted after that are
     * rejected by the executor.
     */
    fun finalize() {
        cameraExecutor.shutdown()
    }

    companion object {
        private const val TAG = "JalbevanCameraXProxy"
    }

}
