/*
 * Gathers detection and classification candidates per camera frame and, at each frame end,
 * combines recent ones into labelled candidates. addResult stamps each entry with the current
 * frame counter and keeps only a weak reference to the bitmap. finishFrame drops entries that have
 * aged out, tries every combination of detection, hnn and knn candidates through
 * CandidateResolver, and looks up labels in MetadataCache. It then advances the counter, so
 * entries added after it belong to the next frame. Entries live across frames until they age out,
 * which lets candidates from different recent frames be matched together.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ClassificationCandidate
import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate

import android.graphics.Bitmap
import android.util.Log

import java.lang.ref.WeakReference

class RecognitionTracker {
    private val results = ArrayList<RecognitionResult>()
    private val matcher = CandidateResolver()
    private var frameCounter: Long = 0
    /**
     * With the default 2, a result stamped at frame 5 is matched in the finishFrame calls at
     * frames 5 and 6 and removed at frame 7. A value of 0 or less removes every result, including
     * those from the current frame.
     */
    var maxAge: Int = 2

    fun addResult(
        objectDetectionCandidate: ObjectDetectionCandidate,
        hnnCandidate: ClassificationCandidate,
        knnCandidate: ClassificationCandidate,
        bitmap: Bitmap
    ) {
        // The weak reference lets the bitmap be garbage-collected while the result is still held.
        results.add(
            RecognitionResult(
                objectDetectionCandidate,
                hnnCandidate,
                knnCandidate,
                WeakReference(bitmap),
                frameCounter
            )
        )
    }

    fun finishFrame(labelManager: MetadataCache): List<CombinedDetectedCandidate> {
        Log.i(this::class.java.simpleName, "On Frame End")
        // Drop results recorded maxAge or more frames ago
        results.removeAll { (frameCounter - it.frame) >= maxAge }

        val resolvedCandidates = LinkedHashMap<String, CombinedDetectedCandidate>()

        val allObjectDetectionCandidates = results.map { it.objectDetectionCandidate }
        val allHnnCandidates = results.map { it.hnnCandidate }
        val allKnnCandidates = results.map { it.knnCandidate }
        // If two results hold equal hnn candidates, toMap keeps the bitmap of the later one.
        val hnnBitmapRefs = results.map { it.hnnCandidate to it.bitmapRef }.toMap()

        // The full cross product is tried, including candidates from different results. For
        // example, 3 stored results lead to 27 resolver calls.
        allObjectDetectionCandidates.forEach { detectionCandidate ->
            allHnnCandidates.forEach { hnnCandidate ->
                allKnnCandidates.forEach { knnCandidate ->
                    val bestCandidate = matcher.resolveCandidate(
                        detectionCandidate,
                        hnnCandidate,
                        knnCandidate
                    )
                    if (bestCandidate != null) {
                        val labelModel = labelManager.getPairByJalbevanId(bestCandidate.jalbevanID)
                        if (labelModel != null) {
                            // This is null when the bitmap has already been collected, so
                            // frameAnalysis can be null.
                            val frameBitmap = hnnBitmapRefs[hnnCandidate]?.get()
                            // A later match with the same jalbevanID replaces the value but keeps
                            // its first position.
                            resolvedCandidates.put(
                                bestCandidate.jalbevanID,
                                CombinedDetectedCandidate(
                                    labelModel.first,
                                    labelModel.second,
                                    bestCandidate,
                                    detectionCandidate,
                                    hnnCandidate,
                                    knnCandidate,
                                    frameAnalysis = frameBitmap
                                )
                            )
                        }
                    }
                }
            }
        }
        // The counter only moves here, so the ages computed above depend on finishFrame being
        // called once per frame.
        frameCounter++
        return resolvedCandidates.values.toList()
    }

    /**
     * As a data class, equal field values make results equal.
     */
    data class RecognitionResult(
        val objectDetectionCandidate: ObjectDetectionCandidate,
        val hnnCandidate: ClassificationCandidate,
        val knnCandidate: ClassificationCandidate,
        val bitmapRef: WeakReference<Bitmap>,
        val frame: Long
    )
}
