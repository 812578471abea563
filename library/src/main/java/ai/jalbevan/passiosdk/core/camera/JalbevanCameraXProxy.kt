/*
 * Binds CameraX preview, image analysis and still capture to a lifecycle owner taken from the
 * weakly held view provider, and exposes zoom, torch, tap-to-focus and picture capture on the
 * bound camera. Both startCamera variants wait for the camera provider, unbind everything, build
 * and bind the use cases, then record the analysis and preview resolutions. They report those
 * sizes to the camera listener and pass zoom and resolution data to onCameraReady on the main
 * thread. Analysis frames and still captures run on one single-thread executor, and the analyzer
 * throttles frames by frameTime before handing them to the listener. The zoom, torch and
 * zoom-range methods give false or null unless the preview use case is bound, so they only act
 * between a completed start and stopCamera.
 */
package ai.jalbevan.passiosdk.core.camera

import ai.jalbevan.passiosdk.CounterHolder
import ai.jalbevan.passiosdk.TaggedLog
import ai.jalbevan.passiosdk.YuvToRgbConverter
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
   * Analysis callbacks, takePicture callbacks and runOnCameraThread tasks all share this one
   * thread, so they run one after another; it is shut down only in finalize.
   */
  private val cameraExecutor: ExecutorService = Executors.newSingleThreadExecutor()

  /**
   * Used only by the first startCamera overload for preview and analysis; changeAspectRatio
   * overwrites it before restarting.
   */
  private var captureAspectRatio = AspectRatio.RATIO_16_9
  private var camera: Camera? = null
  private var cameraProvider: ProcessCameraProvider? = null
  private var previewUseCase: Preview? = null
  private var imageCapture: ImageCapture? = null
  /**
   * Resolution of the analysis surface, set after a successful bind; getFrameSize reports 0x0
   * until then.
   */
  private var frameSize: Size? = null
  private var previewSize: Size? = null
  /**
   * Built together with imageCapture; takePicture needs it even for JPEG captures and returns null
   * without it.
   */
  private var converter: YuvToRgbConverter? = null

  /**
   * 4:3 = 1.33
   * 16:9 = 1.77
   */
  private fun aspectRatio(width: Int, height: Int): Int {
    // Long side over short side, so orientation does not matter; for example 1920x1080 gives
    // 1.777, which is 0.444 from 4/3 and 0 from 16/9, so RATIO_16_9, while 640x480 gives exactly
    // 4/3; ties pick 4:3 because of the <=.
    val previewRatio = max(width, height).toDouble() / min(width, height)
    return if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
      AspectRatio.RATIO_4_3
    } else {
      AspectRatio.RATIO_16_9
    }
  }

  private fun createImageCapture(
    viewProvider: JalbevanCameraViewProvider
  ) {
    // A new capture use case is built on every start, rotated to the preview view's current
    // display rotation, and the converter is recreated alongside it.
    imageCapture = ImageCapture.Builder()
      .setTargetRotation(viewProvider.requestPreviewView().display.rotation)
      .setTargetResolution(Size(1080, 1920)) // Set high resolution for capture
      .build()
    converter = YuvToRgbConverter(viewProvider.requestPreviewView().context)
  }

  @SuppressLint("RestrictedApi")
  override fun startCamera(
    displayRotation: Int,
    cameraFacing: Int,
    onCameraReady: (JalbevanCameraData) -> Unit
  ) {
    // Both start paths log and do nothing if the view provider has already been released.
    val viewProvider = viewProviderRef?.get() ?: run {
      TaggedLog.logError(
        "Unable to start camera, view provider is null!",
        "message",
        "PAS-",
        "JalbevanCameraXProxy",
        "Unable to start camera, view provider is null!"
      )
      return
    }
    val previewView = viewProvider.requestPreviewView()
    val cameraSelector = CameraSelector.Builder().requireLensFacing(cameraFacing).build()
    val localCameraProvider = ProcessCameraProvider.getInstance(previewView.context)
    // Runs on the main executor once the provider future completes; unbindAll first drops any
    // previously bound use cases, which changeAspectRatio relies on when it restarts the camera.
    localCameraProvider.addListener({
      cameraProvider = localCameraProvider.get() as ProcessCameraProvider
      cameraProvider!!.unbindAll()
      val preview = Preview.Builder()
        .setTargetRotation(displayRotation)
        .setTargetAspectRatio(captureAspectRatio)
        .build()
      viewProvider.requestPreviewView().implementationMode = PreviewView.ImplementationMode.PERFORMANCE
      preview.setSurfaceProvider(viewProvider.requestPreviewView().surfaceProvider)
      previewUseCase = preview
      val useCase = ImageAnalysis.Builder()
        .setTargetRotation(displayRotation)
        .setTargetAspectRatio(captureAspectRatio)
        .build()

      useCase.setAnalyzer(cameraExecutor, CameraAnalyzer())
      // Must precede binding, since imageCapture is dereferenced with !! in the bind call.
      createImageCapture(viewProvider)
      try {
        val lifecycleOwner = viewProvider.requestCameraLifecycleOwner()
        // Any exception from binding or from the !! reads after it is caught below and only
        // logged, so onCameraReady is not called when setup fails.
        camera = cameraProvider!!.bindToLifecycle(
          lifecycleOwner,
          cameraSelector,
          previewUseCase!!,
          useCase,
          imageCapture!!
        )
        frameSize = useCase.attachedSurfaceResolution
        previewSize = previewUseCase!!.attachedSurfaceResolution
        // The sensor rotation falls back to 0 when no camera is bound.
        jalbevanCameraListener?.onFrameSize(
          frameSize!!.width,
          frameSize!!.height,
          previewSize!!.width,
          previewSize!!.height,
          getSensorRotation() ?: 0
        )
        val minZoomRatio = camera!!.cameraInfo.zoomState.value?.minZoomRatio
        val maxZoomRatio = camera!!.cameraInfo.zoomState.value?.maxZoomRatio
        val resolution = previewUseCase!!.resolutionInfo?.resolution
        // Missing zoom state gives 0F ratios, and missing resolution info gives 0 for width and
        // height.
        val jalbevanCameraData = JalbevanCameraData(
          minZoomRatio ?: 0F, maxZoomRatio ?: 0F,
          resolution?.width ?: 0, resolution?.height ?: 0
        )
        // Setup details are logged only when the shared counter is nonzero.
        if (CounterHolder.counter != 0) {
          Log.i("PAS-JalbevanCameraXProxy", "Camera configured: $jalbevanCameraData")
        }
        onCameraReady.invoke(jalbevanCameraData)
      } catch (exc: Exception) {
        Log.e("JalbevanCameraXProxy", "Use case binding failed", exc)
      }
    }, ContextCompat.getMainExecutor(viewProvider.requestPreviewView().context))
  }

  @SuppressLint("RestrictedApi")
  override fun startCamera(
    configurator: JalbevanCameraConfigurator,
    onCameraReady: (JalbevanCameraData) -> Unit
  ) {
    val viewProvider = viewProviderRef?.get() ?: run {
      TaggedLog.logError(
        "Unable to start camera, view provider is null!",
        "message",
        "PAS-",
        "JalbevanCameraXProxy",
        "Unable to start camera, view provider is null!"
      )
      return
    }
    val previewView = viewProvider.requestPreviewView()

    val cameraSelector = CameraSelector.Builder()
      .requireLensFacing(configurator.cameraFacing())
      .build()

    val localCameraProvider = ProcessCameraProvider.getInstance(previewView.context)
    localCameraProvider.addListener({

      // The view reference may have been cleared while the provider future was pending, so it is
      // checked again before anything is bound.
      if (viewProviderRef?.get() == null) {
        TaggedLog.logError(
          "Unable to start camera, view provider is null!",
          "message",
          "PAS-",
          "JalbevanCameraXProxy",
          "Unable to start camera, view provider is null!"
        )
        return@addListener
      }

      cameraProvider = localCameraProvider.get() as ProcessCameraProvider
      cameraProvider!!.unbindAll()

      // The configurator supplies the analysis and preview use cases, and the analyzer it returns
      // is replaced with CameraAnalyzer on cameraExecutor.
      val analyzer = configurator.analyzer().apply {
        setAnalyzer(cameraExecutor, CameraAnalyzer())
      }
      previewUseCase = configurator.preview()
      createImageCapture(viewProvider)

      try {
        val lifecycleOwner = viewProvider.requestCameraLifecycleOwner()
        camera = cameraProvider!!.bindToLifecycle(
          lifecycleOwner,
          cameraSelector,
          previewUseCase!!,
          analyzer,
          imageCapture!!
        )
        val minZoomRatio = camera!!.cameraInfo.zoomState.value?.minZoomRatio
        val maxZoomRatio = camera!!.cameraInfo.zoomState.value?.maxZoomRatio

        // The configurator picks the starting zoom from the camera's range; if either bound is
        // unknown, the camera keeps its default zoom.
        if (minZoomRatio != null && maxZoomRatio != null) {
          val zoomRatio = configurator.setZoomRatio(
            minRatio = minZoomRatio, maxRatio = maxZoomRatio
          )
          camera!!.cameraControl.setZoomRatio(zoomRatio)
        }
        frameSize = analyzer.attachedSurfaceResolution
        previewSize = previewUseCase!!.attachedSurfaceResolution
        jalbevanCameraListener?.onFrameSize(
          frameSize!!.width,
          frameSize!!.height,
          previewSize!!.width,
          previewSize!!.height,
          getSensorRotation() ?: 0
        )
        val resolution = previewUseCase!!.resolutionInfo?.resolution
        val jalbevanCameraData = JalbevanCameraData(
          minZoomRatio ?: 0F, maxZoomRatio ?: 0F,
          resolution?.width ?: 0, resolution?.height ?: 0
        )
        if (CounterHolder.counter != 0) {
          Log.i("PAS-JalbevanCameraXProxy", "Frame size: $frameSize, preview size: $previewSize")
        }
        onCameraReady.invoke(jalbevanCameraData)
      } catch (exc: Exception) {
        Log.e("JalbevanCameraXProxy", "Use case binding failed", exc)
      }
    }, ContextCompat.getMainExecutor(viewProvider.requestPreviewView().context))
  }

  /**
   * frameSize, previewSize, imageCapture and converter keep their last values after this.
   */
  override fun stopCamera() {
    super.stopCamera()
    cameraProvider?.unbindAll()
    cameraProvider = null
    camera = null
  }

  /**
   * Always restarts through the first overload, even if the camera was started with a
   * configurator.
   */
  override fun changeAspectRatio(
    displayRotation: Int,
    aspectRatio: Int,
    cameraFacing: Int,
    onCameraReady: (JalbevanCameraData) -> Unit
  ) {
    captureAspectRatio = aspectRatio
    startCamera(displayRotation, cameraFacing, onCameraReady)
  }

  override fun runOnCameraThread(task: Runnable) {
    // Tasks queue behind any pending analysis frames or capture callbacks on the same thread.
    cameraExecutor.submit(task)
  }

  override fun getSensorRotation(): Int? {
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
    // Does nothing when the view is gone, and it replaces any touch listener already set on the
    // preview view.
    val viewProvider = viewProviderRef?.get() ?: return
    val previewView = viewProvider.requestPreviewView()
    previewView.setOnTouchListener { _, motionEvent ->
      when (motionEvent.action) {
        MotionEvent.ACTION_DOWN -> {
          // Must return true to receive the next callback
          true
        }

        MotionEvent.ACTION_UP -> {
          // The preview view's factory maps the tap from view coordinates to a sensor metering
          // point; the action uses only autofocus, and auto-cancel is disabled so the focus stays
          // locked rather than timing out.
          val factory = previewView.meteringPointFactory
          val autoFocusPoint = factory.createPoint(motionEvent.x, motionEvent.y)
          try {
            camera?.cameraControl?.startFocusAndMetering(
              FocusMeteringAction.Builder(
                autoFocusPoint,
                FocusMeteringAction.FLAG_AF
              ).disableAutoCancel().build()
            )
          } catch (e: CameraInfoUnavailableException) {
            Log.e("JalbevanCameraXProxy", "Cannot access camera, manual focus failed", e)
          }
          true
        }

        else -> false
      }
    }
  }

  override fun enableFlashlight(enabled: Boolean): Boolean {
    // Requires a provider, a preview use case and that preview being bound.
    cameraProvider?.let { cameraProvider ->
      previewUseCase?.let { previewUseCase ->
        if (!cameraProvider.isBound(previewUseCase)) {
          return false
        }
      } ?: kotlin.run {
        return false
      }
    } ?: run {
      return false
    }
    // True means only that a torch request was issued (a non-null future), not that the torch
    // state actually changed.
    return camera?.cameraControl?.enableTorch(enabled) != null
  }

  override fun setZoomLevel(zoom: Float): Boolean {
    cameraProvider?.let { cameraProvider ->
      previewUseCase?.let { previewUseCase ->
        if (!cameraProvider.isBound(previewUseCase)) {
          return false
        }
      } ?: kotlin.run {
        return false
      }
    } ?: run {
      return false
    }
    val (minZoom, maxZoom) = getMinMaxCameraZoomLevel() ?: return false
    // The request is clamped to the camera's range, with 1.0 for an unknown bound; for a range of
    // 1..8, a request of 10 becomes 8 and 0.5 becomes 1.
    val validZoom = zoom.coerceIn(minZoom ?: 1.0f, maxZoom ?: 1.0f)
    return camera?.cameraControl?.setZoomRatio(validZoom) != null
  }

  override fun getMinMaxCameraZoomLevel(): Pair<Float?, Float?>? {
    cameraProvider?.let { cameraProvider ->
      previewUseCase?.let { previewUseCase ->
        if (!cameraProvider.isBound(previewUseCase)) {
          return null
        }
      } ?: kotlin.run {
        return null
      }
    } ?: run {
      return null
    }
    // Either element can be null if the zoom state has not yet produced a value.
    val minLevel = camera?.cameraInfo?.zoomState?.value?.minZoomRatio
    val maxLevel = camera?.cameraInfo?.zoomState?.value?.maxZoomRatio
    return minLevel to maxLevel
  }

  override fun takePicture(onResult: (Bitmap?) -> Unit) {
    // Returns null at once if no start has built the capture use case.
    val imageCapture = imageCapture ?: return onResult(null)
    imageCapture.takePicture(
      cameraExecutor,
      object : ImageCapture.OnImageCapturedCallback() {
        // Runs on cameraExecutor, so onResult is called on that thread, not the main thread.
        override fun onCaptureSuccess(image: ImageProxy) {
          val converter = converter ?: run {
            image.close()
            return onResult(null)
          }
          val width = image.width
          val height = image.height
          val bitmap = if (image.format == ImageFormat.JPEG) {
            val buffer = image.planes[0].buffer
            // The whole first-plane buffer, sized by its capacity, is copied and decoded as a
            // JPEG.
            val bytes = ByteArray(buffer.capacity()).also {
              buffer.get(it)
            }
            var decodedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, null)
            val rotationDegrees = image.imageInfo.rotationDegrees
            // The decoded bitmap is rotated upright with filtering; a rotation of 90 on a
            // 1920x1080 capture yields 1080x1920.
            if (rotationDegrees != 0) {
              val matrix = Matrix().apply {
                postRotate(rotationDegrees.toFloat())
              }
              decodedBitmap = Bitmap.createBitmap(
                decodedBitmap,
                0,
                0,
                decodedBitmap.width,
                decodedBitmap.height,
                matrix,
                true
              )
            }
            decodedBitmap
          } else {
            // A non-JPEG frame is converted from YUV into an ARGB bitmap of the frame's own size,
            // and no rotation is applied to it.
            val decodedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            converter.convertYuvToBitmap(image, decodedBitmap)
            decodedBitmap
          }
          // On every success path the image is closed before onResult is called.
          image.close()
          onResult(bitmap)
        }

        override fun onError(exception: ImageCaptureException) {
          Log.e("PAS-${this@JalbevanCameraXProxy::class.java.simpleName}", "Take picture error: ${exception.message}")
          onResult(null)
        }
      }
    )
  }

  protected fun finalize() {
    // This is the only place the executor is shut down; already queued tasks still run.
    cameraExecutor.shutdown()
  }

  /**
   * It is an inner class so it can read the outer proxy's listener and frameTime.
   */
  inner class CameraAnalyzer : ImageAnalysis.Analyzer {

    private var lastAnalyzedTimestamp = 0L

    @SuppressLint("UnsafeOptInUsageError")
    override fun analyze(image: ImageProxy) {
      // Frames with no underlying media image are closed and dropped.
      if (image.image == null) {
        image.close()
        return
      }
      val timestamp = System.currentTimeMillis()
      // Throttles in milliseconds: with frameTime 100, frames at t=1000 and t=1100 pass while one
      // at t=1050 is closed; because the last timestamp starts at 0, the first frame passes.
      if (timestamp - lastAnalyzedTimestamp >= frameTime) {
        lastAnalyzedTimestamp = timestamp
        val listener = jalbevanCameraListener
        if (listener != null) {
          // Passed frames are not closed here, so the listener has to close them.
          listener.analyzeImage(image)
        } else {
          image.close()
        }
      } else {
        image.close()
      }
    }
  }
}
