/*
 * Runs a TensorFlow Lite detector on a bitmap and returns candidate boxes after non-maximum
 * suppression. recognize packs the bitmap's pixels into the inherited input buffer and runs the
 * interpreter into outData. It then decodes maxDetections rows of centre, size and score, keeps
 * rows scoring above 0.1 and clips them to the bitmap. Every box is tagged with the first label.
 * maxDetections and outData are lazy, so they are sized on the first call.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Size
import java.nio.ByteBuffer
import java.nio.ByteOrder

class ObjectDetector(defaultSize: Size) : TFLiteRecognizer(
    true, defaultSize, listOf("FD00001"), null
) {

    override fun recognize(bitmap: Bitmap, labels: List<*>?): List<ObjectDetectionCandidate> {
        // Pixels are then indexed with inputSize.width as the row length, so the bitmap is
        // expected to have the input size.
        bitmap.getPixels(pixelValues, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // A mean of 0 and a deviation of 255 scale each float channel into 0..1. For example, a
        // red value of 255 becomes 1.0.
        imageMean = 0f
        imageStd = 255f
        inputBuffer.rewind()
        for (i in 0 until inputSize.height) {
            for (j in 0 until inputSize.width) {
                val pixelValue = pixelValues[i * inputSize.width + j]
                if (quantized) {
                    // Channels go in R, G, B order, one byte each when quantized, otherwise one
                    // float each.
                    inputBuffer.put((pixelValue shr 16 and 0xFF).toByte())
                    inputBuffer.put((pixelValue shr  8 and 0xFF).toByte())
                    inputBuffer.put((pixelValue shr  0 and 0xFF).toByte())
                } else {
                    inputBuffer.putFloat(((pixelValue shr 16 and 0xFF) - imageMean) / imageStd)
                    inputBuffer.putFloat(((pixelValue shr  8 and 0xFF) - imageMean) / imageStd)
                    inputBuffer.putFloat(((pixelValue shr  0 and 0xFF) - imageMean) / imageStd)
                }
            }
        }
        val outMap = mutableMapOf<Int, Any>()
        val inputArray = arrayOf<ByteBuffer>(inputBuffer)
        outData.rewind()
        outMap[0] = outData
        interpreter.runForMultipleInputsOutputs(inputArray, outMap)
        val out = outMap[0] as ByteBuffer
        out.rewind()
        val recognitions: ArrayList<Recognition> = ArrayList()
        // Each row holds four box values, the score at index 4, then labels.size further values.
        val outputLocations = Array(1) { Array(this@ObjectDetector.maxDetections) { FloatArray(this@ObjectDetector.labels.size + 5) } }
        for (r in 0 until this@ObjectDetector.maxDetections) {
            for (c in 0 until this@ObjectDetector.labels.size + 5) {
                outputLocations[0][r][c] = out.float
            }
            for (c in 0..3) {
                // Box values are multiplied by the input width, so 0.5 at a width of 320 becomes
                // 160.
                outputLocations[0][r][c] *= this@ObjectDetector.inputSize.width.toFloat()
            }
        }
        for (r in 0 until this@ObjectDetector.maxDetections) {
            val score = outputLocations[0][r][4]
            if (score > 0.1f) {
                val x = outputLocations[0][r][0]
                val y = outputLocations[0][r][1]
                val w = outputLocations[0][r][2] / 2
                val h = outputLocations[0][r][3] / 2
                val left = x - w
                val top = y - h
                val right = x + w
                val bottom = y + h
                // Clamps the box to the bitmap. For example, a centre x of 10 with a width of 40
                // gives a left edge of -10, which is clamped to 0.
                val left1 = 0f.coerceAtLeast(left)
                val top1 = 0f.coerceAtLeast(top)
                val right1 = (bitmap.width - 1).toFloat().coerceAtMost(right)
                val bottom1 = (bitmap.height - 1).toFloat().coerceAtMost(bottom)
                val detection = Recognition(this@ObjectDetector.labels[0] as String, score, RectF(left1, top1, right1, bottom1))
                recognitions.add(detection)
            }
        }
        return DetectionUtils.nonMaxSuppression(this@ObjectDetector.labels, recognitions).map {
            ObjectDetectionCandidate(it.classId, it.confidence, it.boundingBox)
        }
    }

    val elementSize: Int = if (quantized) 1 else 4

    val maxDetections: Int by lazy(SizeCalculator(this))

    val outData: ByteBuffer by lazy {
        ByteBuffer.allocate(maxDetections * (5 + labels.size) * Float.SIZE_BYTES).also {
            it.order(ByteOrder.nativeOrder())
        }
    }

}
