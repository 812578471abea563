/*
 * Turns object-detection boxes from one camera frame into labelled food candidates and hands them
 * to a callback. For each box it crops the frame, scales the crop, rotates it when needed, and
 * runs the detector's recognizer on it. It then either feeds the top match into the detector's
 * tracker, or builds CombinedDetectedCandidate values directly, with the label and alternatives
 * taken from the food mapper. When a tracker exists, the callback receives the tracker's
 * finishFrame output instead of the per-box results.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.utils.ImageUtils
import ai.jalbevan.passiosdk.passiofood.DetectedCandidate
import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF

internal class DetectionResultProcessor(
    val callback: (List<CombinedDetectedCandidate>)-> Unit,
    val detector: JalbevanDetector,
    val bitmap: Bitmap,
    val matrix: Matrix?,
    val frameAveraging: Boolean,
) : Function1<List<ObjectDetectionCandidate>, Unit> {

    /**
     * Empty input reaches the callback at once, so the tracker gets no finishFrame for that frame.
     */
    override fun invoke(objectDetectionResults: List<ObjectDetectionCandidate>) {
        if (objectDetectionResults.isEmpty()) {
            callback.invoke(listOf())
            return
        }
        // The tracker is read once, so every box in this call and the final finishFrame use the
        // same tracker, or none.
        val tracker = detector.trackerRef.get()
        val combinedResults = objectDetectionResults.mapNotNull { objectResult ->
            val rect = objectResult.boundingBox
            val clamped = ImageUtils.clampToRect( rect, bitmap.width, bitmap.height)
            // createBitmap needs the region inside the frame with a width and height above zero,
            // which is why the box is clamped first.
            val croppedBitmap = Bitmap.createBitmap(bitmap, clamped.left, clamped.top, clamped.width(), clamped.height())

            // The fixed 260 by 260 size ignores aspect ratio, so a 520 by 260 crop is squeezed to
            // half its width.
            var scaledBitMap = Bitmap.createScaledBitmap(croppedBitmap, 260, 260, true);
            // The crop is turned by the sensor rotation only when there is no transform matrix,
            // and a null rotation gives 0 degrees. Turning a square by 90 degrees keeps it 260 by
            // 260.
            if (matrix == null) {
                val rotateMatrix = Matrix()
                rotateMatrix.postRotate(detector.sensorInfo.sensorRotation?.toFloat() ?: 0F)

                scaledBitMap = Bitmap.createBitmap(
                    scaledBitMap, 0, 0,
                    scaledBitMap.width, scaledBitMap.height, rotateMatrix, false
                );
            }
            // Throws if no recognizer is set. Results with jalbevanID "BKG0001" are dropped before
            // anything else.
            val recognitionResult = detector.recognizerHolder.recognizer!!.recognize(scaledBitMap, listOf(frameAveraging)).filter {it.jalbevanID != "BKG0001"}
           if (recognitionResult.isNotEmpty()) {
               // With a tracker, only the best match is added, and the null below makes mapNotNull
               // drop this box from the direct results.
               if (tracker != null) {
                   PasLog.info(JalbevanDetector::class.java.simpleName, "Frame averaging on result")
                   tracker.addResult(objectResult, recognitionResult.first(),
                       recognitionResult.first(),
                       scaledBitMap)
                   null
               } else {
                   // Example: with frame averaging on and matches A, B, C, the result is one
                   // candidate for A whose related list holds B and C plus A's alternatives. With
                   // averaging off, it is three separate candidates, and any match without a label
                   // is dropped.
                   if (!frameAveraging || recognitionResult.size <= 1) {
                       recognitionResult.mapNotNull { recognitionResult ->
                           detector.foodMapper.findLabel(recognitionResult.jalbevanID)?.let { label ->
                               val related =
                                   detector.foodMapper.findAlternatives(recognitionResult.jalbevanID)?.map {
                                       // Alternatives get a fixed confidence of 1 and an empty
                                       // box, since they come from the mapper and not from this
                                       // frame.
                                       DetectedCandidate(it.first, it.second, 1F, RectF(), null, listOf())
                                   } ?: listOf()
                               CombinedDetectedCandidate(
                                   label.first,
                                   label.second,
                                   ObjectDetectionCandidate(
                                       recognitionResult.jalbevanID,
                                       recognitionResult.confidence,
                                       objectResult.boundingBox
                                   ),
                                   objectResult,
                                   recognitionResult,
                                   recognitionResult,
                                   scaledBitMap,
                                   related
                               )
                           }
                       }.toList()
                   } else {
                       val med = recognitionResult.first()
                       // The remaining candidates are attached to the first one as related results
                       val others = (1 until recognitionResult.size).mapNotNull { index ->
                           val other = recognitionResult[index]
                           detector.foodMapper.findLabel(other.jalbevanID)?.let { label ->
                               CombinedDetectedCandidate(
                                   label.first, label.second,
                                   ObjectDetectionCandidate(
                                       other.jalbevanID,
                                       other.confidence,
                                       objectResult.boundingBox
                                   ), objectResult,
                                   other, other, scaledBitMap
                               )
                           }
                       }

                       // If the first match has no label, this box yields nothing, even when the
                       // other matches have labels.
                       detector.foodMapper.findLabel(med.jalbevanID)?.let { label ->
                           val otherAlternatives =
                               detector.foodMapper.findAlternatives(med.jalbevanID)
                                   ?.map {
                                       DetectedCandidate(
                                           it.first,
                                           it.second,
                                           1.0f,
                                           RectF(),
                                           null,
                                           listOf()
                                       )
                                   } ?: listOf()
                           listOf( CombinedDetectedCandidate(
                               label.first, label.second,
                               ObjectDetectionCandidate(
                                   med.jalbevanID,
                                   med.confidence, objectResult.boundingBox
                               ),
                               objectResult,
                               med,
                               med,
                               scaledBitMap,
                               others + otherAlternatives
                           ))
                       }
                   }
               }
           } else {
               listOf()
           }
        }.flatten()

        // With a tracker, combinedResults is always empty, so a null from finishFrame sends an
        // empty list to the callback.
        tracker?.finishFrame(detector.foodMapper)?.let {
            callback.invoke(it)
        } ?: callback.invoke(combinedResults)
    }
}
