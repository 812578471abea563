/*
 * Runs an object detection model on a bitmap and turns its output into candidates with scores and
 * pixel boxes. Pixels are packed into the inherited input buffer, and the interpreter fills four
 * output tensors. The first detectionCount rows then become ObjectDetectionCandidate entries with
 * empty labels.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Size

class ObjectDetectionProcessor(
    inputSize: Size
) : TFLiteRecognizer(true, inputSize, emptyList(), null) {
    private val locations = TensorInitializer.createFloatCube()
    private val labels2 = TensorInitializer.createFloatMatrix(5)
    private val scores = TensorInitializer.createFloatMatrix(5)
    private val detectionCount = FloatArray(1)


    override fun recognize(bitmap: Bitmap, userParam: List<*>?): Any {
        // The bitmap should already match inputSize, since pixels are read at the bitmap's size
        // but indexed with inputSize.width.
        bitmap.getPixels(
            pixelValues,
            0,
            bitmap.width,
            0,
            0,
            bitmap.width,
            bitmap.height
        )
        // Rewinding lets each call overwrite the buffer from the start.
        inputBuffer.rewind()
        for (i in 0 until inputSize.height) {
            for (j in 0 until inputSize.width) {
                val pixelValue =
                    pixelValues[i * inputSize.width + j]
                // Alpha is dropped. Quantized models take one byte per RGB channel, and float
                // models take (value - imageMean) / imageStd per channel.
                if (quantized) { // Quantized model
                    inputBuffer.put((pixelValue shr 16 and 0xFF).toByte())
                    inputBuffer.put((pixelValue shr 8 and 0xFF).toByte())
                    inputBuffer.put((pixelValue and 0xFF).toByte())
                } else { // Float model
                    inputBuffer.putFloat(((pixelValue shr 16 and 0xFF) - imageMean) / imageStd)
                    inputBuffer.putFloat(((pixelValue shr 8 and 0xFF) - imageMean) / imageStd)
                    inputBuffer.putFloat(((pixelValue and 0xFF) - imageMean) / imageStd)
                }
            }
        }

        interpreter.runForMultipleInputsOutputs(
            arrayOf<Any>(inputBuffer),
            mapOf(0 to locations, 1 to labels2, 2 to scores, 3 to detectionCount)
        )
        // The model reports the number of valid rows as a float in a one-element array.
        val detectionsCount: Int = detectionCount[0].toInt()
        val candidates: MutableList<ObjectDetectionCandidate> =
            ArrayList(detectionsCount)
        for (i in 0 until detectionsCount) {
            // Box rows are normalized as top, left, bottom, right, and scaling gives pixels: with
            // a 300-pixel width, a left of 0.5 becomes x = 150.
            val boundingBox = RectF(
                locations[0][i][1] * inputSize.width,
                locations[0][i][0] * inputSize.height,
                locations[0][i][3] * inputSize.width,
                locations[0][i][2] * inputSize.height
            )
            candidates.add(
                ObjectDetectionCandidate("", scores[0][i], boundingBox)
            )
        }

        return candidates
    }
}
