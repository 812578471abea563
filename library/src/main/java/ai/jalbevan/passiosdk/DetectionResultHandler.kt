/*
 * Receives the object detection candidates for one camera frame and hands the frame back to the
 * detector. It then rescales each candidate's box to fractions of the frame size and posts the
 * list to the detector's object detection listener on the main executor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate
import android.graphics.Bitmap
import android.graphics.RectF
import androidx.camera.core.ImageProxy

internal class DetectionResultHandler (
  private val detector: FoodDetector,
  private val imageProxy: ImageProxy,
  private val bitmap: Bitmap
) : (List<ObjectDetectionCandidate>) -> Unit {

  override fun invoke(result: List<ObjectDetectionCandidate>) {
    detector.releaseFrame(imageProxy, bitmap)
    // Each edge is divided by the frame size, so left 160 in a 640-wide frame becomes 0.25. The ID
    // and confidence are copied unchanged.
    val percentBBox = result.map { item ->
        ObjectDetectionCandidate(
          item.jalbevanID,
          item.confidence,
          RectF(
            item.boundingBox.left / detector.frameWidth,
            item.boundingBox.top / detector.frameHeight,
            item.boundingBox.right / detector.frameWidth,
            item.boundingBox.bottom / detector.frameHeight,
          )
        )
      }

    detector.mainExecutor.execute {
      detector.objectDetectionListener.get()?.onObjectDetectionResult(percentBBox)
    }
  }

}
