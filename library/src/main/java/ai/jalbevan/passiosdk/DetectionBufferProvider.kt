/*
 * Allocates a direct, native-order output buffer of (labels + 5) × maxDetections × elementSize
 * bytes; for example, 80 labels × 10 × 4 gives 3400 bytes.
 */
package ai.jalbevan.passiosdk

import java.nio.ByteBuffer
import java.nio.ByteOrder

class DetectionBufferProvider(private val owner: ObjectDetector) : Function0<ByteBuffer> {
    override fun invoke(): ByteBuffer {
        val buffer = ByteBuffer.allocateDirect(
            (owner.labels.size + 5) * owner.maxDetections * owner.elementSize
        )
        buffer.order(ByteOrder.nativeOrder())
        return buffer
    }
}
