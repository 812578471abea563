/*
 * Classifies each object-detection box in one frame. Each box is clamped to the source bitmap,
 * cropped, scaled and, when no matrix is given, rotated before it goes to the detector's
 * classification processor. Its labels then go to the detector's tracker if one is present.
 * Otherwise they become CombinedCandidate entries named from the metadata store. Each call that
 * returns normally calls onResults once, with one of three lists: an empty list when there are no
 * boxes, the tracker's frame-end output when that is non-null, or the list built here.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.utils.ImageUtils
import ai.jalbevan.passiosdk.passiofood.DetectedCandidate
import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF

class DetectionCropClassifier(
    private val onResults: (List<CombinedCandidate>) -> Unit,
    private val detector: FrameAnalyzer,
    private val sourceBitmap: Bitmap,
    private val rotationMatrix: Matrix?,
    private val isMultiLabel: Boolean,
) : (List<ObjectDetectionCandidate>) -> Unit {
    override fun invoke(objectDetectionResults: List<ObjectDetectionCandidate>) {
        if (objectDetectionResults.isEmpty()) {
            onResults(emptyList())
            return
        }

        // The tracker is read once, so every box in this frame takes the same path: tracked or
        // built here.
        val tracker = detector.trackerRef.get()
        val combined = ArrayList<CombinedCandidate>(objectDetectionResults.size)
        val metadataStore = detector.metadataStore
        for (od in objectDetectionResults) {

            // Clamping keeps the crop inside the bitmap, so createBitmap gets valid bounds.
            val clamped = ImageUtils.toClampedRect(od.boundingBox, sourceBitmap.width, sourceBitmap.height)

            // crop region from bitmap
            val subBitmap = Bitmap.createBitmap(
                sourceBitmap,
                clamped.left,
                clamped.top,
                clamped.width(),
                clamped.height(),
            )

            // 260x260 is the same size FoodModelInitializer gives its classifiers.
            val scaledBitmap = Bitmap.createScaledBitmap(subBitmap, 260, 260, true)
            // Without a given matrix the crop is rotated by the sensor rotation
            val rotatedBitmap = if (rotationMatrix == null) {
                val matrix = Matrix()
                // A null sensor rotation falls back to 0 degrees.
                matrix.postRotate(detector.sensorInfo.sensorRotation?.toFloat() ?: 0f)
                Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.width, scaledBitmap.height, matrix, false)
            } else {
                scaledBitmap
            }

            // The !! requires a classification processor to be loaded before detections arrive.
            // Results with ID BKG0001 are dropped, so a crop whose results all carry that ID adds
            // nothing.
            val classificationResults = detector.modelManager.classificationProcessor!!.infer(
                rotatedBitmap,
                listOf(isMultiLabel)
            ).filter { candidate -> candidate.jalbevanID != "BKG0001" }
            if (classificationResults.isNotEmpty()) {
                if (tracker != null) {
                    SdkLogger.info(FrameAnalyzer::class.java.simpleName, "Frame averaging on result")
                    // Only the top classification is passed, in both classification slots. Nothing
                    // is added to combined for this box.
                    tracker.addResult(
                        od,
                        classificationResults.first(),
                        classificationResults.first(),
                        rotatedBitmap
                    )
                } else if (isMultiLabel && classificationResults.size > 1) {
                    // Results [A, B, C] give one candidate A, nested with B and C (those with
                    // metadata), followed by A's alternatives from getList.
                    val top = classificationResults.first()
                    val detectedCandidates: MutableList<DetectedCandidate> = mutableListOf()
                    for (i in 1..<classificationResults.size) {
                        val hnnResult = classificationResults[i]
                        val nestedResult = metadataStore.getPair(hnnResult.jalbevanID) ?: continue
                        detectedCandidates.add(
                            CombinedCandidate(
                                nestedResult.first,
                                nestedResult.second,
                                ObjectDetectionCandidate(
                                    hnnResult.jalbevanID,
                                    hnnResult.confidence,
                                    od.boundingBox
                                ),
                                od, hnnResult,
                                hnnResult, rotatedBitmap
                            )
                        )
                    }
                    // If the top ID has no metadata, continue moves to the next box and drops the
                    // nested candidates built for this one.
                    val topResult =
                        metadataStore.getPair(top.jalbevanID) ?: continue
                    val alternatives = metadataStore.getList(top.jalbevanID)?.map {
                        DetectedCandidate(it.first, it.second, 1f, RectF(), null, emptyList())
                    } ?: emptyList()

                    val allCandidates = detectedCandidates + alternatives
                    combined.add(
                        CombinedCandidate(
                            topResult.first,
                            topResult.second,
                            ObjectDetectionCandidate(top.jalbevanID, top.confidence, od.boundingBox),
                            od, top,
                            top, rotatedBitmap, allCandidates
                        )
                    )
                } else {
                    // Single-label, or only one result: each result that has metadata becomes its
                    // own candidate for the same box.
                    for (hnnResult in classificationResults) {
                        val nestedResult =
                            metadataStore.getPair(hnnResult.jalbevanID) ?: continue
                        val detectedCandidates = metadataStore.getList(hnnResult.jalbevanID)
                            ?.map {
                                // Alternatives get a fixed 1f and an empty RectF, not values from
                                // this detection.
                                DetectedCandidate(it.first, it.second, 1f, RectF(), null, emptyList())
                            } ?: emptyList()
                        combined.add(
                            CombinedCandidate(
                                nestedResult.first,
                                nestedResult.second,
                                ObjectDetectionCandidate(
                                    hnnResult.jalbevanID,
                                    hnnResult.confidence,
                                    od.boundingBox
                                ),
                                od, hnnResult, hnnResult,
                                rotatedBitmap, detectedCandidates
                            )
                        )
                    }
                }
            }
        }
        // onFrameEnd runs once after all boxes. If it returns null, combined is sent instead, and
        // that list is empty when the tracker took every result.
        val trackedResults = tracker?.onFrameEnd(metadataStore)
        onResults(if (tracker != null && trackedResults != null) trackedResults else combined)
    }
}
