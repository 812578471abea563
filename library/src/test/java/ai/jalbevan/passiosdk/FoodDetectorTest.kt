/*
 * Checks that FoodDetector closes a frame whose size does not match the one announced through
 * onFrameSize, without reading any of its contents.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.camera.JalbevanCameraXProxy
import androidx.camera.core.ImageProxy
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FoodDetectorTest {

    /** A frame whose size differs from the announced one in height only is closed without being read. */
    @Test
    fun frameOfAnotherSizeIsDropped() {
        val files = SdkFileSetProvider(ModelRegistry())
        // The executor runs each task on the calling thread, so no work is still pending when the
        // assertion runs.
        val detector = FoodDetector(JalbevanCameraXProxy(), Executor { it.run() }, files, JalbevanMetadataCache(files))
        // The detector is made active so the frame can only be dropped because of its size.
        detector.active.set(true)
        // The announced size is 640 x 480; the frame below is 640 x 400, so it differs only by 80
        // rows of height.
        detector.onFrameSize(640, 480, 640, 480, 0)
        var closed = 0
        val frame = object : ImageProxy {
            override fun getWidth() = 640
            override fun getHeight() = 400
            // Every accessor except width, height and close throws, so any attempt to read the
            // frame fails the test.
            override fun getFormat() = throw AssertionError("frame read")
            override fun getCropRect() = throw AssertionError("frame read")
            override fun getPlanes() = throw AssertionError("frame read")
            override fun getImageInfo() = throw AssertionError("frame read")
            override fun getImage() = throw AssertionError("frame read")
            override fun close() { closed++ }
        }
        detector.analyzeImage(frame)
        // Exactly one close is expected: zero would leave the frame open, and two would mean it
        // was closed twice.
        assertEquals(1, closed)
    }
}
