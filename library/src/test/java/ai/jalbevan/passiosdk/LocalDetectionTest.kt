/*
 * Checks the on-device image models end to end. Each test writes a small little-endian model file
 * and draws a black bitmap with an optional red rectangle. It then loads the file into
 * ObjectDetector, ObjectDetectionProcessor or ImageClassifier and asserts what recognize returns.
 * The helpers modelFile and image are the only shared code, and each test builds its own model and
 * model object, so no state carries from one test to the next. Square and wider-than-tall inputs
 * are covered, along with non-max suppression and results that change across repeated frames.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.Size
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.ln
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalDetectionTest {

    /** A stand-in model file (format: stubs/tflite StandInModel.java) with one weight row per class. */
    private fun modelFile(kind: Int, size: Int, grid: Int, vararg rows: FloatArray) = modelFile(kind, size, size, grid, *rows)

    /**
     * The header is 36 bytes: four magic bytes, then eight 4-byte fields (the int 1, kind, width,
     * height, two zero floats, grid and row count), followed by every row's floats in the order
     * given. For example, three rows of four floats give 36 + 12 * 4 = 84 bytes.
     */
    private fun modelFile(kind: Int, width: Int, height: Int, grid: Int, vararg rows: FloatArray): File {
        val b = ByteBuffer.allocate(36 + rows.sumOf { it.size } * 4).order(ByteOrder.LITTLE_ENDIAN)
        b.put("JTFL".toByteArray()).putInt(1).putInt(kind).putInt(width).putInt(height)
            .putFloat(0f).putFloat(0f).putInt(grid).putInt(rows.size)
        rows.forEach { row -> row.forEach { b.putFloat(it) } }
        // The temp file is deleted only when the JVM exits, not after the test, so each call
        // leaves a file behind until then.
        return File.createTempFile("model", ".jalbevan").apply { writeBytes(b.array()); deleteOnExit() }
    }

    private fun image(size: Int, red: RectF?) = image(size, size, red)

    /**
     * Every pixel is either black or pure red, because the bitmap is cleared to black and only the
     * given rectangle is filled with red.
     */
    private fun image(width: Int, height: Int, red: RectF?) = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.BLACK)
        if (red != null) Canvas(this).drawRect(red, Paint().apply { color = Color.RED })
    }

    @Test
    fun yoloDetectorKeepsOnlyRowsAboveTheObjectnessThreshold() {
        // Red cells score sigmoid(10), black ones sigmoid(-10) (below 0.1).
        val detector = ObjectDetector(Size(320, 320))
        // A 320 pixel input with grid 4 gives 320 / 4 = 80 pixel cells, so the red rectangle
        // 80..160 by 160..240 covers exactly one cell, and the expected box is that cell.
        detector.loadModelFile(modelFile(2, 320, 4, floatArrayOf(20f, -20f, -20f, -10f)))
        val found = detector.recognize(image(320, RectF(80f, 160f, 160f, 240f)), null)
        assertEquals(listOf("FD00001"), found.map { it.jalbevanID })
        assertEquals(RectF(80f, 160f, 160f, 240f), found[0].boundingBox)
    }

    @Test
    fun nonMaxSuppressionDropsTheWeakerOfTwoOverlappingBoxes() {
        // The second box overlaps the first with IoU 50/150 (at least 0.3); the third is apart.
        val kept = DetectionUtils.nonMaxSuppression(listOf("FD00001"), arrayListOf(
            Recognition("FD00001", 0.9f, RectF(0f, 0f, 10f, 10f)),
            Recognition("FD00001", 0.8f, RectF(5f, 0f, 15f, 10f)),
            Recognition("FD00001", 0.7f, RectF(30f, 30f, 40f, 40f))))
        // The 0.9 box wins over the 0.8 box it overlaps, and the disjoint 0.7 box is kept; the
        // result lists them in that order.
        assertEquals(listOf(0.9f, 0.7f), kept.map { it.confidence })
    }

    @Test
    fun smoothedClassifierReportsBackgroundUntilFramesAgree() {
        // A red picture scores 0.98 for VEG0001 and 0.01 for the two others.
        val classifier = ImageClassifier(false, Size(64, 64), listOf("VEG0001", "FRU0002", "MEA0003"))
        // Only the first weight of the first row is set, so a full red value of 255 times ln(98) /
        // 255 gives the logit ln 98 against 0 for the other two classes, and softmax gives 98 /
        // (98 + 1 + 1) = 0.98.
        classifier.loadModelFile(modelFile(1, 64, 1,
            floatArrayOf(ln(98f) / 255f, 0f, 0f, 0f), floatArrayOf(0f, 0f, 0f, 0f), floatArrayOf(0f, 0f, 0f, 0f)))
        val red = image(64, RectF(0f, 0f, 64f, 64f))
        // The same classifier sees the same picture three times; the answer changes only because
        // it keeps state across calls, giving BKG0001 for the first two frames.
        val frames = (1..3).map { classifier.recognize(red, listOf(true)).first().jalbevanID }
        assertEquals(listOf("BKG0001", "BKG0001", "VEG0001"), frames)
    }

    @Test
    fun detectorWithAWiderThanTallInputFindsTheRedCell() {
        // 8x4 input in 2x2 cells; only the top right cell is red. Inputs are scaled to -1..1.
        val detector = ObjectDetectionProcessor(Size(8, 4))
        // Grid 2 over an 8x4 input gives 4x2 pixel cells, and the expected box is the top right
        // cell in input pixels, so swapping width and height would move or resize it.
        detector.loadModelFile(modelFile(3, 8, 4, 2, floatArrayOf(10f, 0f, 0f, 0f)))
        // The result is cast to List<*> and its first element to ObjectDetectionCandidate, so a
        // change of return type fails here with a cast error.
        val found = detector.recognize(image(8, 4, RectF(4f, 0f, 8f, 2f)), null) as List<*>
        assertEquals(RectF(4f, 0f, 8f, 2f), (found[0] as ObjectDetectionCandidate).boundingBox)
    }

    @Test
    fun classifierWithAWiderThanTallInputScoresTheRedPicture() {
        // A red picture scores 98/99 for VEG0001.
        val classifier = ImageClassifier(false, Size(8, 4), listOf("VEG0001", "FRU0002"))
        // Logits ln 98 and 0 give 98 / 99 for VEG0001.
        classifier.loadModelFile(modelFile(1, 8, 4, 1, floatArrayOf(ln(98f) / 255f, 0f, 0f, 0f), floatArrayOf(0f, 0f, 0f, 0f)))
        // With null as the second argument, the first call already returns VEG0001, whereas the
        // three-frame test above, passing listOf(true), got BKG0001 first.
        val found = classifier.recognize(image(8, 4, RectF(0f, 0f, 8f, 4f)), null)
        assertEquals(listOf("VEG0001"), found.map { it.jalbevanID })
    }
}
