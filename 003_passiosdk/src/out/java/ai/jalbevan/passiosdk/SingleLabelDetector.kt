/*
 * Runs a TFLite detector that has a single label on a bitmap and turns its raw per-anchor output
 * into ObjectDetectionCandidate boxes. recognize packs pixels into the inherited inputBuffer and
 * runs the interpreter into a lazily allocated direct output buffer. It then scales box values to
 * pixels, keeps anchors whose objectness is above 0.1 and merges duplicates through YoloUtil.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate

import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Size

import java.nio.ByteBuffer
import java.nio.ByteOrder

import kotlin.math.pow

class SingleLabelDetector(
	defaultSize: Size
) : TFLiteRecognizer(
	useNNAPI = true,
	input = defaultSize,
	labelList = listOf("FD00001"),
	modelAssetName = null,
	maxResults = 24,
) {

	// Cells over the three output scales (strides 32, 16 and 8), three boxes per cell
	private val anchorCount by lazy {
		(((input.width / 32).toDouble().pow(2.0) + (input.width / 16).toDouble().pow(2.0) + (input.width / 8).toDouble().pow(2.0)) * 3).toInt()
	}

	private val bytesPerValue: Int = if (isQuantized) 1 else 4

	/**
	 * Each anchor has four box values, one objectness value and one value per label, all stored as
	 * floats. For example, width 320 gives (100+400+1600)*3 = 6300 anchors, which at six floats
	 * each is 151200 bytes.
	 */
	private val outData by lazy {
		ByteBuffer.allocateDirect(anchorCount * (labelList.size + 4 + 1) * Float.SIZE_BYTES).apply { order(ByteOrder.nativeOrder()) }
	}

	override fun recognize(bitmap: Bitmap, log: List<Float>?): List<ObjectDetectionCandidate> {
		bitmap.getPixels(intValues, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
		resetImageMean()
		resetImageStd()
		inputBuffer.rewind()
		for (i in 0 until inputSize.width) {
			for (j in 0 until inputSize.height) {
				val pixelValue = intValues[i * inputSize.width + j]
				// Quantized models get one raw byte per channel and float models get normalized
				// floats, in R, G, B order.
				if (isQuantized) {
					inputBuffer.put(((pixelValue shr 16) and 0xFF).toByte())
					inputBuffer.put(((pixelValue shr 8) and 0xFF).toByte())
					inputBuffer.put((pixelValue and 0xFF).toByte())
				} else {
					inputBuffer.putFloat((((pixelValue shr 16) and 0xFF) - imageMean) / imageStd)
					inputBuffer.putFloat((((pixelValue shr 8) and 0xFF) - imageMean) / imageStd)
					inputBuffer.putFloat(((pixelValue and 0xFF) - imageMean) / imageStd)
				}
			}
		}

		val inputArray = arrayOf(inputBuffer)
		val outputMap = mutableMapOf<Int, Any>()
		// The buffer is reused across calls, so it is rewound before each run and again before
		// reading.
		outData.rewind()

		outputMap[0] = outData
		interpreter.runForMultipleInputsOutputs(inputArray, outputMap)

		val outBuf = outputMap[0] as ByteBuffer
		outBuf.rewind()

		val recognitions = ArrayList<Recognition>()
		val out = Array(1) { Array(anchorCount) { FloatArray(labels.size + 5) } }
		for (i in 0 until anchorCount) {
			for (j in 0 until labels.size + 5) {
				out[0][i][j] = outBuf.getFloat()
			}

			for (j in 0..3) {
				// All four box values are scaled by the input width, so 0.5 at width 320 becomes
				// 160.
				out[0][i][j] *= inputSize.width.toFloat()
			}
		}

		for (i in 0 until anchorCount) {
			val objectnessConf = out[0][i][4]
			if (objectnessConf > 0.1f) {
				val conf = objectnessConf

				val xPos = out[0][i][0]
				val yPos = out[0][i][1]
				val w = out[0][i][2]
				val h = out[0][i][3]
				// Center and size become corners clamped to the bitmap, e.g. x 100 and w 40 give
				// left 80 and right 120.
				val rect = RectF(
					(0f.coerceAtLeast(xPos - w / 2)),
					(0f.coerceAtLeast(yPos - h / 2)),
					((bitmap.width - 1).toFloat().coerceAtMost(xPos + w / 2)),
					((bitmap.height - 1).toFloat().coerceAtMost(yPos + h / 2))
				)
				// FD00001 only
				val label = labels[0]
				// The confidence is the objectness alone.
				recognitions.add(Recognition(label, conf, rect))
			}
		}

		return YoloUtil.mergeDuplicatesIntoAverages(labels, recognitions)
			.map {
				ObjectDetectionCandidate(it.classId, it.confidence, it.boundingBox)
			}
	}

}
