/*
 * Wraps CameraX behind the proxy interface. Each start binds a preview, an image analysis and a
 * still-capture use case to the lifecycle owner that the view provider supplies, reports frame and
 * preview sizes to the listener, then passes zoom range and preview resolution to onCameraReady.
 * Analysis frames go through CameraAnalyzer on a single background executor, which throttles them
 * by frameTime before handing them to the listener. The startCamera calls set cameraProvider,
 * previewUseCase, camera, imageCapture and converter. Flashlight, zoom and focus read these fields
 * and return false, null or nothing until binding succeeds. stopCamera unbinds and clears the
 * provider and camera, while changeAspectRatio stores a capture ratio and then rebinds.
 */
package ai.jalbevan.passiosdk.core.camera

import ai.jalbevan.passiosdk.CounterHolder
import ai.jalbevan.passiosdk.YuvToBitmapConverter
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.MeteringPointFactory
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
    /**
     * Both sizes stay null until binding succeeds, so frameSize and previewSize report Size(0, 0)
     * before then.
     */
    private var frameSizeValue: Size? = null
    private var previewSizeValue: Size? = null

    /**
     * This is null whenever no camera is bound, and callers that report it fall back to 0.
     */
    override val sensorRotation get() = camera?.cameraInfo?.sensorRotationDegrees
    override val frameSize: Size
        get() = frameSizeValue ?: Size(0, 0)

    override val previewSize: Size
        get() = previewSizeValue ?: Size(0, 0)

    /**
     * The executor has a single thread, so analyzer frames, capture callbacks and
     * runOnCameraThread tasks run one at a time in submission order. finalize shuts it down.
     */
    private val cameraExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private var cameraProvider: ProcessCameraProvider? = null
    private var previewUseCase: Preview? = null

    private var imageCapture: ImageCapture? = null
    private var converter: YuvToBitmapConverter? = null

    private var camera: Camera? = null

    /**
     * Only the still-capture use case reads this ratio, because preview and analysis are always
     * built with 16:9 in the first startCamera.
     */
    private var captureAspectRatio = AspectRatio.RATIO_16_9

    /**
     * Each start calls this before binding, replacing the previous capture use case and converter.
     * The target rotation comes from the display that currently shows the preview view.
     */
    private fun createImageCapture(viewProvider: JalbevanCameraViewProvider) {
        imageCapture =
            ImageCapture.Builder()
                .setTargetAspectRatio(captureAspectRatio)
                .setTargetRotation(viewProvider.requestPreviewView().display.rotation)
                .build()
        converter = YuvToBitmapConverter(viewProvider.requestPreviewView().context)
    }

    // Picks whichever of 4:3 and 16:9 is closer to the given dimensions.
    private fun aspectRatio(width: Int, height: Int): Int {
        // max/min makes the result independent of orientation, and a tie goes to 4:3. For example,
        // 1920x1080 gives 1.778, which is 0.444 from 4:3 and 0 from 16:9, so the result is 16:9.
        // 1024x768 gives exactly 1.333, so the result is 4:3.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * RestrictedApi is suppressed because attachedSurfaceResolution is read after binding.
     */
    @SuppressLint("RestrictedApi")
    override fun startCamera(
        displayRotation: Int,
        cameraFacing: Int,
        onCameraReady: (JalbevanCameraData) -> Unit,
    ) {
        // If the provider is gone, the method returns after logging and onCameraReady is never
        // called.
        val viewProvider = viewProviderRef?.get()
        if (viewProvider == null) {
            Log.e("PAS-${this::class.java.simpleName}", "Unable to start camera, view provider is null!")
            return
        }
        val cameraSelector =
            CameraSelector.Builder().requireLensFacing(cameraFacing).build()
        // The provider arrives through a future, and its listener runs on the main executor of the
        // preview view's context.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(viewProvider.requestPreviewView().context)

        cameraProviderFuture.addListener({
            // CameraProvider
            cameraProvider = cameraProviderFuture.get()

            // Build and bind the camera use cases
            cameraProvider!!.unbindAll()
            // Any earlier bindings were just removed by unbindAll, so repeated starts such as
            // changeAspectRatio replace the use cases instead of adding to them. The view's
            // implementation mode is set before its surface provider is attached.
            val preview = Preview.Builder()
                .apply {
                    setTargetRotation(displayRotation)
                    setTargetAspectRatio(AspectRatio.RATIO_16_9)
                }
                .build()
                .also {
                    viewProvider.requestPreviewView().implementationMode = PreviewView.ImplementationMode.PERFORMANCE
                    it.setSurfaceProvider(viewProvider.requestPreviewView().surfaceProvider)
                    previewUseCase = it
                }
            // The analyzer runs on cameraExecutor, so frame work never blocks the main thread.
            val imageAnalyzer = ImageAnalysis.Builder()
                .apply {
                    setTargetRotation(displayRotation)
                    setTargetAspectRatio(AspectRatio.RATIO_16_9)
                }.build()
                .also {
                    it.setAnalyzer(
                        cameraExecutor,
                        CameraAnalyzer(),
                    )
                }

            // This must come before bindToLifecycle, which receives the fresh imageCapture.
            createImageCapture(viewProvider)

            var minZoomRatio: Float? = null
            var maxZoomRatio: Float? = null
            var resolution: Size? = null
            // Any exception here, including one from a null attached resolution hitting !!, is
            // logged and ends the listener without calling onCameraReady.
            try {
                camera =
                    cameraProvider!!.bindToLifecycle(
                        viewProvider.requestCameraLifecycleOwner(),
                        cameraSelector,
                        preview,
                        imageAnalyzer,
                        imageCapture,
                    )
                frameSizeValue = imageAnalyzer.attachedSurfaceResolution
                previewSizeValue = preview.attachedSurfaceResolution
                jalbevanCameraListener?.onFrameSize(
                    frameSizeValue!!.width,
                    frameSizeValue!!.height,
                    previewSizeValue!!.width,
                    previewSizeValue!!.height,
                    sensorRotation ?: 0,
                )
                // zoomState may not have a value yet right after binding. A null ratio is reported
                // as 0.0f in JalbevanCameraData.
                minZoomRatio = camera!!.cameraInfo.zoomState.value?.minZoomRatio
                maxZoomRatio = camera!!.cameraInfo.zoomState.value?.maxZoomRatio
                // A null resolutionInfo leads to a preview width and height of 0 in the reported
                // data.
                resolution = preview.resolutionInfo?.resolution

             } catch (e: Exception) {
                Log.e("JalbevanCameraXProxy", "Use case binding failed", e)
                return@addListener
            }

            // This second try keeps an exception thrown inside onCameraReady from propagating; it
            // is only logged.
            try {
                val cameraData = JalbevanCameraData(
                    minZoomRatio = minZoomRatio ?: 0.0f,
                    maxZoomRatio = maxZoomRatio ?: 0.0f,
                    previewWidth = resolution?.width ?: 0,
                    previewHeight = resolution?.height ?: 0
                )
                // Logging happens only while CounterHolder.count is nonzero.
                if (CounterHolder.count != 0) Log.i("PAS-${this::class.java.simpleName}", "Camera configured: $cameraData")
                onCameraReady(cameraData)
            } catch (e: Exception) {
                Log.e("JalbevanCameraXProxy", "Use case binding failed", e)
            }
        }, ContextCompat.getMainExecutor(viewProvider.requestPreviewView().context))
    }

    /**
     * This variant takes its use cases, lens facing and initial zoom from the configurator instead
     * of fixed settings.
     */
    @SuppressLint("RestrictedApi")
    override fun startCamera(
        configurator: JalbevanCameraConfigurator,
        onCameraReady: (JalbevanCameraData) -> Unit,
    ) {
        val viewProvider = viewProviderRef?.get()
        if (viewProvider == null) {
            Log.e("PAS-${this::class.java.simpleName}", "Unable to start camera, view provider is null!")
            return
        }
        val cameraSelector = CameraSelector.Builder().requireLensFacing(configurator.cameraFacing()).build()
        val cameraProviderFuture = ProcessCameraProvider.getInstance(viewProvider.requestPreviewView().context)

        cameraProviderFuture.addListener({
            // The reference is checked again because this runs later, once the future completes.
            if (viewProviderRef?.get() == null) {
                Log.e("PAS-${this::class.java.simpleName}", "Unable to start camera, view provider is null!")
                return@addListener
            }
            // CameraProvider
            cameraProvider = cameraProviderFuture.get()

            // Build and bind the camera use cases
            // Build ImageAnalysis
            cameraProvider!!.unbindAll()
            // This replaces any analyzer the configurator set with this proxy's throttling
            // analyzer on cameraExecutor.
            val imageAnalyzer = configurator.analyzer().apply {
                setAnalyzer(cameraExecutor, CameraAnalyzer())
            }
            val preview = configurator.preview().also { previewUseCase = it }

            createImageCapture(viewProvider)

            var minZoomRatio: Float? = null
            var maxZoomRatio: Float? = null
            var resolution: Size? = null
            try {
                camera = cameraProvider!!.bindToLifecycle(
                    viewProvider.requestCameraLifecycleOwner(),
                    cameraSelector,
                    preview,
                    imageAnalyzer,
                    imageCapture
                )
                minZoomRatio = camera!!.cameraInfo.zoomState.value?.minZoomRatio
                maxZoomRatio = camera!!.cameraInfo.zoomState.value?.maxZoomRatio
                // Zoom is applied only when both bounds are known. The configurator receives the
                // range and returns the ratio to set.
                if (minZoomRatio != null && maxZoomRatio != null) {
                    camera!!.cameraControl.setZoomRatio(
                        configurator.setZoomRatio(
                            minZoomRatio,
                            maxZoomRatio
                        )
                    )
                }
                // Unlike the first variant, the sizes are read after zoom has been set, but any
                // failure still ends in the same catch.
                frameSizeValue = imageAnalyzer.attachedSurfaceResolution
                previewSizeValue = preview.attachedSurfaceResolution
                jalbevanCameraListener?.onFrameSize(
                    frameSizeValue!!.width,
                    frameSizeValue!!.height,
                    previewSizeValue!!.width,
                    previewSizeValue!!.height,
                    sensorRotation ?: 0,
                )
                resolution = preview.resolutionInfo?.resolution
            } catch (e: Exception) {
                Log.e("JalbevanCameraXProxy", "Use case binding failed", e)
                return@addListener
            }

            try {
                val cameraData = JalbevanCameraData(
                    minZoomRatio = minZoomRatio ?: 0.0f,
                    maxZoomRatio = maxZoomRatio ?: 0.0f,
                    previewWidth = resolution?.width ?: 0,
                    previewHeight = resolution?.height ?: 0
                )
                if (CounterHolder.count != 0) Log.i("PAS-${this::class.java.simpleName}", "Frame size: $frameSizeValue, preview size: $previewSizeValue")
                onCameraReady(cameraData)
            } catch (e: Exception) {
                Log.e("JalbevanCameraXProxy", "Use case binding failed", e)
            }
        }, ContextCompat.getMainExecutor(viewProvider.requestPreviewView().context))
    }


    /**
     * Clearing the provider and camera makes flashlight and zoom return false and makes the zoom
     * range null until the next start.
     */
    override fun stopCamera() {
        super.stopCamera()
        cameraProvider?.unbindAll()
        cameraProvider = null
        camera = null
    }

    /**
     * This restarts through the fixed-settings startCamera, so settings from a configurator are
     * not reused.
     */
    override fun changeAspectRatio(displayRotation: Int, aspectRatio: Int, cameraFacing: Int, onCameraReady: (JalbevanCameraData) -> Unit) {
        captureAspectRatio = aspectRatio
        startCamera(displayRotation, cameraFacing, onCameraReady)
    }

    /**
     * The task waits behind any queued analysis frames or capture callbacks.
     */
    override fun runOnCameraThread(task: Runnable) {
        cameraExecutor.submit(task)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun enableTapToFocus() {
        // The listener is installed only when the provider is a JalbevanCameraViewProvider with a
        // preview view; otherwise nothing happens.
        val pView = (viewProviderRef?.get() as? JalbevanCameraViewProvider)?.requestPreviewView() ?: return
        pView.setOnTouchListener setOnTouchListener@{ view, event ->
            when (event.action) {
                // ACTION_DOWN is consumed so that the matching ACTION_UP is delivered to this
                // listener.
                MotionEvent.ACTION_DOWN -> return@setOnTouchListener true

                MotionEvent.ACTION_UP -> {
                    // The preview's factory maps touch coordinates in the view onto the camera's
                    // metering space, taking preview scaling into account.
                    val factory: MeteringPointFactory = pView.meteringPointFactory
                    val autoFocusPoint = factory.createPoint(event.x, event.y)
                    try {
                        // disableAutoCancel keeps the focus point held until another focus action
                        // replaces it.
                        camera?.cameraControl?.startFocusAndMetering(
                            FocusMeteringAction.Builder(
                                autoFocusPoint,
                                FocusMeteringAction.FLAG_AF,
                            ).disableAutoCancel().build(),
                        )
                    } catch (e: CameraInfoUnavailableException) {
                        Log.e("JalbevanCameraXProxy", "Cannot access camera, manual focus failed", e)
                    }
                    return@setOnTouchListener true
                }

                else -> return@setOnTouchListener false
            }
        }
    }

    /**
     * A true result means the torch request was submitted to CameraX, not that the torch has
     * changed state.
     */
    override fun enableFlashlight(enabled: Boolean): Boolean {
        val cameraProvider = cameraProvider ?: return false
        val usePreview = previewUseCase ?: return false
        if (!cameraProvider.isBound(usePreview)) return false
        val camera = camera ?: return false
        return camera
            .cameraControl.enableTorch(enabled) != null
    }

    /**
     * The requested zoom is clamped to the current range. With a range of 1.0 to 8.0, 10 becomes
     * 8.0 and 0.5 becomes 1.0. If both bounds are unknown, each defaults to 1, so any request
     * becomes 1.
     */
    override fun setZoomLevel(zoom: Float): Boolean {
        val cameraProvider = cameraProvider ?: return false
        val usePreview = previewUseCase ?: return false
        if (!cameraProvider.isBound(usePreview)) return false
        val minMax = getMinMaxCameraZoomLevel() ?: return false
        val min = minMax.first ?: 1f
        val max = minMax.second ?: 1f
        val coercedZoom = zoom.coerceIn(min, max)
        val camera = camera ?: return false
        return camera.cameraControl
            .setZoomRatio(coercedZoom) != null
    }

    /**
     * The outer null means nothing is bound. Inner nulls mean the zoom state has no value yet.
     */
    override fun getMinMaxCameraZoomLevel(): Pair<Float?, Float?>? {
        val cameraProvider = cameraProvider ?: return null
        val usePreview = previewUseCase ?: return null
        if (!cameraProvider.isBound(usePreview)) return null
        return Pair(camera?.cameraInfo?.zoomState?.value?.minZoomRatio, camera?.cameraInfo?.zoomState?.value?.maxZoomRatio)
    }

    /**
     * The capture callbacks run on cameraExecutor, so onResult is invoked on that thread rather
     * than the main thread.
     */
    override fun takePicture(onResult: (bitmap: Bitmap?) -> Unit) {
        val imageCapture = imageCapture
        if (imageCapture == null) {
            onResult(null)
            return
        }
        imageCapture.takePicture(
            cameraExecutor,
            object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureSuccess(image: ImageProxy) {
                    var bitmap: Bitmap? = null
                    val converter = converter
                    if (converter == null) {
                        image.close()
                        onResult(null)
                        return
                    }
                    val w = image.width
                    val h = image.height
                    // A JPEG arrives as one plane of compressed bytes, which are decoded and then
                    // rotated by the reported degrees with filtering. For example, a 90 degree
                    // rotation turns 4000x3000 into 3000x4000.
                    if (image.format == ImageFormat.JPEG) {
                        val buffer = image.planes[0].buffer
                        val bytes = ByteArray(buffer.capacity())
                        buffer.get(bytes)
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, null)
                        val degrees = image.imageInfo.rotationDegrees
                        if (degrees != 0) {
                            val matrix = Matrix()
                            matrix.postRotate(degrees.toFloat())
                            bitmap =
                                Bitmap.createBitmap(
                                    bitmap,
                                    0,
                                    0,
                                    bitmap.width,
                                    bitmap.height,
                                    matrix,
                                    true,
                                )
                        }
                    } else {
                        // Any other format is converted into a new ARGB_8888 bitmap with the
                        // image's width and height.
                        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                        converter.convert(image, bitmap)
                    }
                    // The image is closed before the callback so the capture pipeline can reuse
                    // its buffer.
                    image.close()
                    onResult(bitmap)
                }

                override fun onError(exception: ImageCaptureException) {
                    Log.e("PAS-${this@JalbevanCameraXProxy::class.java.simpleName}", "Take picture error: ${exception.message}")
                    onResult(null)
                }
            },
        )
    }

    /**
     * The executor is shut down only when this object is finalized, not in stopCamera.
     */
    fun finalize() {
        cameraExecutor.shutdown()
    }

    /**
     * The analyzer drops frames that arrive sooner than frameTime milliseconds after the last
     * frame it forwarded.
     */
    inner class CameraAnalyzer : ImageAnalysis.Analyzer {
        private var lastAnalyzedTimestamp = 0L

        @SuppressLint("UnsafeOptInUsageError")
        override fun analyze(image: ImageProxy) {
            // Reading image.image needs the experimental opt-in that the annotation suppresses.
            // Each frame must be closed here or handed on, or CameraX stops delivering new ones.
            val mediaImage = image.image
            if (mediaImage == null) {
                image.close()
                return
            }

            val currentTimestamp = System.currentTimeMillis()
            val delta = currentTimestamp - lastAnalyzedTimestamp
            // Because lastAnalyzedTimestamp starts at 0, the first frame always passes. If
            // frameTime were 100 with frames every 33 ms, frames at 0 and 99 would fail the check
            // only for 33 and 66, and the frame at 132 would pass.
            if (delta >= frameTime) {
                lastAnalyzedTimestamp = currentTimestamp
                // When a listener exists, the image is passed on without being closed here; when
                // none exists, it is closed immediately.
                jalbevanCameraListener?.analyzeImage(image) ?: image.close()
            } else {
                image.close()
            }
        }
    }
}
