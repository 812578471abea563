/*
 * Takes object-detection boxes, crops and resizes each box from the bitmap, runs the owner's
 * fallback classifier on the crop, and maps each non-background class to a VotedDetectedCandidate
 * through the label manager's pendingFoods and pendingImages tables. The crop is turned by the
 * camera sensor angle only when no matrix was given. In multi-label mode with more than one class,
 * a box yields a single candidate that carries its other classes as segments; otherwise each class
 * yields its own candidate. Results from all boxes are flattened and reported together.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ClassificationCandidate
import ai.jalbevan.passiosdk.passiofood.DetectedCandidate
import ai.jalbevan.passiosdk.passiofood.JalbevanSDK
import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF

import kotlin.math.max
import kotlin.math.min

/**
 * Classifies a crop of each detected box and reports all voted candidates through callback in one
 * call.
 */
internal class ClassifyingDetectionHandler(
    val callback: (List<VotedDetectedCandidate>) -> Unit,
    val owner: FoodDetector,
    val bitmap: Bitmap,
    val matrix: Matrix?,
    val multiLabel: Boolean
) : (List<ObjectDetectionCandidate>) -> Unit {

    override fun invoke(objectDetectionResults: List<ObjectDetectionCandidate>) {
        // With no detections the callback still fires, with an empty list, so callers get a reply.
        if (objectDetectionResults.isEmpty()) {
            callback.invoke(listOf())
            return
        }
        // If the owner already holds a pending result, this throws before any box is classified,
        // so that result has to be cleared before detections arrive.
        if (owner.pendingResult.get() != null) {
            throw ClassCastException()
        }
        // Each box maps to a list of candidates or to null; the nulls are dropped and the lists
        // are joined in box order.
        val classifierResults = 
            objectDetectionResults.map {
            val box = it.boundingBox
            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height
            // Clamps the box to the bitmap and truncates to ints. For example, box (-10, 5, 400,
            // 300) on a 360x240 bitmap becomes (0, 5, 360, 240).
            val y = Rect(
                max(0f, box.left).toInt(),
                max(0f, box.top).toInt(),
                min(bitmapWidth.toFloat(), box.right).toInt(),
                min(bitmapHeight.toFloat(), box.bottom).toInt()
            )
            val cropped = Bitmap.createBitmap(bitmap, y.left, y.top, y.width(), y.height())
            // Crops are fed at 260x260, the input size the HNN classifiers are loaded with.
            val scaledBitmap = Bitmap.createScaledBitmap(cropped, 260, 260, true)
            val resultBitmap = scaledBitmap.let { modified ->
                if (matrix == null) {
                    // Without a matrix, the crop is turned by the camera's sensor rotation, or 0
                    // degrees when that is unknown; since the crop is 260x260, it stays 260x260
                    // after turning.
                    val withRotation = Matrix().apply { postRotate(owner.cameraProxy.getSensorRotation()?.toFloat() ?: 0f) }
                    Bitmap.createBitmap(
                        modified, 0, 0, modified.width, modified.height,
                        withRotation, false
                    )
                } else {
                    // With a matrix, the crop is used unrotated, and the matrix itself is not
                    // applied anywhere in this handler.
                    modified
                }
            }
            // Requires the fallback classifier to be loaded, since the !! throws otherwise.
            val classificationResults = (owner.modelHolder.fallbackDetector!!
                .recognize(resultBitmap, listOf(multiLabel)) as List<ClassificationCandidate>)
                .filter { candidate ->
                    candidate.jalbevanID != JalbevanSDK.BKG_JALBEVAN_ID
                }
            if (classificationResults.isEmpty()) {
                // A crop with no remaining class yields null, which filterNotNull drops below.
                return@map null
            } else if (multiLabel && classificationResults.size > 1) {
                // In multi-label mode the first result is the primary item and later ones become
                // its segments. Later results with no pending food are skipped.
                val primaryResult = classificationResults.first()
                val segments: MutableList<VotedDetectedCandidate> = mutableListOf()
                // Index 0 is the primary result, so segments start from index 1; with three
                // results, indices 1 and 2 are checked.
                for (candidateIndex in 1 until classificationResults.size) {
                    val candidate = classificationResults[candidateIndex]
                    val jalbevanID = candidate.jalbevanID
                    val food = owner.labelManager.pendingFoods[jalbevanID] as Pair<String, String>?
                        ?: continue
                    // Each segment reuses the parent detection's bounding box and passes the same
                    // classification as both candidate arguments.
                    segments.add(
                        VotedDetectedCandidate(
                            food.first, food.second,
                            ObjectDetectionCandidate(candidate.jalbevanID, candidate.confidence, it.boundingBox),
                            it, candidate, candidate, resultBitmap
                        )
                    )
                }
                val jalbevanID = primaryResult.jalbevanID
                // If the primary class has no pending food, the whole box is dropped, including
                // any segments already gathered.
                val food = owner.labelManager.pendingFoods[jalbevanID] as Pair<String, String>?
                    ?: return@map null
                val jalbevanID2 = primaryResult.jalbevanID
                // Each pending image pair becomes a DetectedCandidate with confidence 1 and an
                // empty box, appended after the segments.
                val images = owner.labelManager.pendingImages[jalbevanID2] as List<Pair<String, String>>?
                return@map listOf(
                    VotedDetectedCandidate(
                        food.first, food.second,
                        ObjectDetectionCandidate(primaryResult.jalbevanID, primaryResult.confidence, it.boundingBox),
                        it, primaryResult, primaryResult, resultBitmap,
                        segments +
                                if (images == null) {
                                    emptyList()
                                } else {
                                    images.map { pair ->
                                        DetectedCandidate(pair.first, pair.second, 1f, RectF(), null, emptyList())
                                    }
                                }
                    )
                )
            } else return@map classificationResults.mapNotNull { classificationResult ->
                val jalbevanID = classificationResult.jalbevanID
                // Here every class left after the background filter yields its own candidate, all
                // sharing this box; classes without a pending food are skipped, so two classes
                // with only one known give one candidate.
                val food = owner.labelManager.pendingFoods[jalbevanID] as Pair<String, String>?
                    ?: return@mapNotNull null
                val jalbevanID2 = classificationResult.jalbevanID
                val images = owner.labelManager.pendingImages[jalbevanID2] as List<Pair<String, String>>?
                VotedDetectedCandidate(
                    food.first, food.second,
                    ObjectDetectionCandidate(classificationResult.jalbevanID, classificationResult.confidence, it.boundingBox),
                    it, classificationResult, classificationResult, resultBitmap,
                    if (images == null) {
                        emptyList()
                    } else {
                        images.map { pair ->
                            DetectedCandidate(pair.first, pair.second, 1f, RectF(), null, emptyList())
                        }
                    }
                )
            }
        }
            .filterNotNull().flatten()
        // Called once with the flattened list, which may be empty when every box was dropped.
        callback.invoke(classifierResults)
    }
}
