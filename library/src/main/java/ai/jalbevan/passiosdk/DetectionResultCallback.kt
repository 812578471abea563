/*
 * Handles one batch of voted detection results for a camera frame. It first hands the frame's
 * image and bitmap back to the FoodDetector, then rebuilds each candidate with its bounding box
 * scaled to fractions of the detector's frame size. A candidate is kept only when the detector's
 * label manager has a pending-food entry for its voted jalbevanID, and that entry supplies the id
 * and parentId of the rebuilt candidate. The resulting list goes to whatever BarcodeResultListener
 * the shared Ref holds at that moment, together with the FoodRecognitionListener.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.FoodRecognitionListener
import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate
import android.graphics.Bitmap
import android.graphics.RectF
import androidx.camera.core.ImageProxy
import kotlin.jvm.internal.Ref

internal class DetectionResultCallback(
  private val detector: FoodDetector,
  private val image: ImageProxy,
  private val bitmap: Bitmap,
  private val listenerRef: Ref.ObjectRef<BarcodeResultListener?>,
  private val listener: FoodRecognitionListener?
): (List<VotedDetectedCandidate>) -> Unit {
  override fun invoke(result: List<VotedDetectedCandidate>) {
    // The frame is released before any result is processed, so the image and bitmap go back even
    // when no delegate is set. Neither of them is read again below.
    this
      .detector
      .releaseFrame(
        this.image,
        this.bitmap
      )
    val activeDetector: FoodDetector = detector
    val candidates : ArrayList<VotedDetectedCandidate> = ArrayList<VotedDetectedCandidate>()
    for (c in result) {
      // Pixel coordinates are divided by the detector's frame width and height. For example, a box
      // from 100 to 300 across a 400-wide frame becomes 0.25 to 0.75.
      val boundingBoxInPercent : RectF = RectF(
        c.boundingBox.left / activeDetector.frameWidth,
        c.boundingBox.top / activeDetector.frameHeight,
        c.boundingBox.right / activeDetector.frameWidth,
        c.boundingBox.bottom / activeDetector.frameHeight
      )
      // The object-detection candidate keeps its id and confidence but takes the fractional box,
      // and it replaces the input's odCandidate in the rebuilt result.
      val box : ObjectDetectionCandidate = ObjectDetectionCandidate(
        c.odCandidate.jalbevanID,
        c.odCandidate.confidence,
        boundingBoxInPercent
      )
      // pending food entries hold the (id, parentId) pair for a voted jalbevanID
      val pendingFood : Pair<String, String>? = activeDetector.labelManager.pendingFoods[c.votedCandidate.jalbevanID] as Pair<String, String>?
      val detectedCandidate: VotedDetectedCandidate?

      if (pendingFood == null) {
        // A candidate with no pending-food entry is dropped rather than passed on.
        detectedCandidate = null
      } else {
        val id = pendingFood.first
        val parentId = pendingFood.second
        val votedCandidate = c.votedCandidate
        val odCandidate = box
        val hnnCandidate = c.hnnCandidate
        val knnCandidate = c.knnCandidate
        val croppedImage = c.croppedImage
        System.currentTimeMillis()

        // The rebuilt candidate keeps the input's voted, hnn and knn candidates, cropped image and
        // alternatives. It swaps in the pending id pair and the scaled box.
        detectedCandidate = VotedDetectedCandidate(
                id,
                parentId,
                votedCandidate,
                odCandidate,
                hnnCandidate,
                knnCandidate,
                croppedImage,
                c.alternatives
        )
      }
      if(detectedCandidate != null){
        candidates.add(detectedCandidate)
      }
    }
    // The reference is read only after the list is built, so the batch goes to the delegate held
    // at that point. With none set, the batch is discarded. An empty list is still delivered when
    // no candidate matched.
    val delegate = this.listenerRef.element
    if(delegate != null){
      delegate.deliverVisual(candidates, this.listener)
    }
  }
}
