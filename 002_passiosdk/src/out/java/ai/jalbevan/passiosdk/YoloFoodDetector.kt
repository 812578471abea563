/*
 * Runs a single-label YOLO-style food detector on a bitmap. It packs the pixels into the
 * interpreter's input buffer and runs the model into a direct output buffer. It then reads one row
 * per anchor (box, objectness, then label scores) and keeps the boxes whose objectness is above
 * 0.1, clipped to the bitmap. Overlapping boxes are removed by DetectionFilter before the results
 * are returned as ObjectDetectionCandidate objects. Every detection gets labels[0], the only
 * label.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate

import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Size

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.pow

class YoloFoodDetector(defaultSize: Size) : TFLiteRecognizer(true, defaultSize, listOf("FD00001")) {

    private val bytesPerValue: Int = if (isQuantized) 1 else 4
    /**
     * There are three anchors per grid cell, over grids at strides 32, 16 and 8, using only the
     * width. For a width of 320: 10²+20²+40² = 2100 cells, times 3 gives 6300.
     */
    val anchorCount: Int by lazy {
        val nX: Int = (inputSize.width / 32).toDouble().pow(2.0).toInt()
        val nY: Int = (inputSize.width / 16).toDouble().pow(2.0).toInt()
        val nZ: Int = (inputSize.width / 8).toDouble().pow(2.0).toInt()
        (nX + nY + nZ) * 3
    }

    private val outData by lazy {
        // Each anchor row holds 4 box values, an objectness score and one score per label. With
        // one label and 6300 anchors this is 6 × 6300 × 4 = 151200 bytes, in native byte order to
        // match the interpreter.
        ByteBuffer.allocateDirect((labels.size + 5) * anchorCount * Float.SIZE_BYTES).also {
            it.order(ByteOrder.nativeOrder())
        }
    }

    override fun infer(bitmap: Bitmap, softConfLimit: List<Float>?): Any? {
        // The bitmap's own width and height are read into pixels, so it is expected to match
        // inputSize.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

        // These set mean and scale, which the float branch below uses to normalize each channel.
        setMean()
        setScaleToByteRange()

        inputBuffer.rewind()
        for (i in 0 until inputSize.width) {
            for (j in 0 until inputSize.height) {
                val pixelValue = pixels[i * inputSize.width + j]
                if (isQuantized) {
                    // Each pixel is written as R, G and B, with alpha dropped: as raw bytes for a
                    // quantized model, or as (value − mean) / scale floats otherwise.
                    inputBuffer.put((pixelValue shr 16 and 0xFF).toByte())
                    inputBuffer.put((pixelValue shr 8 and 0xFF).toByte())
                    inputBuffer.put((pixelValue and 0xFF).toByte())
                } else {
                    inputBuffer.putFloat(((pixelValue shr 16 and 0xFF) - mean) / scale)
                    inputBuffer.putFloat(((pixelValue shr 8 and 0xFF) - mean) / scale)
                    inputBuffer.putFloat(((pixelValue and 0xFF) - mean) / scale)
                }
            }
        }

        val outMap = mutableMapOf<Int, Any>()
        // Rewinding lets the interpreter write from the start on every call, because the lazy
        // buffer is reused.
        outData.rewind()
        outMap[0] = outData
        interpreter.runForMultipleInputsOutputs(arrayOf(inputBuffer), outMap)

        val byteBuffer = outMap[0] as ByteBuffer
        byteBuffer.rewind()

        val foundOBJ = ArrayList<Recognition>()
        val detections = Array(1) { Array(anchorCount) { FloatArray(labels.size + 5) } }

        for (anchorIdx in 0 until anchorCount) {
            for (probIdx in 0 until labels.size + 5) {
                // Values are read in row-major order, all of one anchor's values before the next
                // anchor's.
                detections[0][anchorIdx][probIdx] = byteBuffer.float
            }

            // scale the box coordinates by the input width
            for (dim in 0 until 4) {
                detections[0][anchorIdx][dim] *= inputSize.width.toFloat()
            }
        }

        for (anchorIdx in 0 until anchorCount) {
            val score = detections[0][anchorIdx][4]
            // Only the objectness at index 4 is tested; the label scores from index 5 onward are
            // never read.
            if (score > 0.1f) {
                val x = detections[0][anchorIdx][0]
                val y = detections[0][anchorIdx][1]
                val w = detections[0][anchorIdx][2]
                val h = detections[0][anchorIdx][3]
                // Converts center and size to corners, clipped to the bitmap. For x=100 and w=40
                // the sides are 80 and 120; for x=10 and w=40 the left side is max(0, −10) = 0.
                val rect = RectF(
                        0f.coerceAtLeast(x - w / 2f),
                        0f.coerceAtLeast(y - h / 2f),
                        (bitmap.width - 1f).coerceAtMost(x + w / 2f),
                        (bitmap.height - 1f).coerceAtMost(y + h / 2f))
                foundOBJ.add(Recognition(labels[0], score, rect))
            }
        }

        // Overlapping recognitions are filtered here, so the output can hold fewer boxes than
        // passed the 0.1 threshold.
        val oldFilteredOBJ = DetectionFilter.filterOverlapping(labels, foundOBJ)

        val outOBJ = ArrayList<ObjectDetectionCandidate>()
        oldFilteredOBJ.forEach { recognition ->
            outOBJ.add(ObjectDetectionCandidate(recognition.index, recognition.confidence, recognition.location))
        }

        return outOBJ
    }

}
