/*
 * Turns camera frames into ARGB pixels and maps coordinates between frame and destination space.
 * readPlanes copies each ImageProxy plane into a reusable byte array, those arrays feed
 * convertYuv420ToArgb8888, createTransformMatrix builds the rotate-and-scale Matrix between source
 * and destination sizes, and toClampedRect trims a float rectangle to image bounds.
 */
package ai.jalbevan.passiosdk.core.utils

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import androidx.camera.core.ImageProxy
import java.nio.ByteBuffer
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ImageUtils {

    private external fun nativeConvertYUV420ToARGB8888(yData: ByteArray, uData: ByteArray, vData: ByteArray,
                                          width: Int, height: Int, output: IntArray, yRowStride: Int,
                                          uvRowStride: Int, uvPixelStride: Int, halfSize: Boolean)

    /**
     * Reorders the arguments for the native call and always passes halfSize as false.
     */
    fun convertYuv420ToArgb8888(yData: ByteArray, uData: ByteArray, vData: ByteArray,
               width: Int, height: Int, yRowStride: Int, uvRowStride: Int, uvPixelStride: Int, output: IntArray) =
        nativeConvertYUV420ToARGB8888(yData, uData, vData, width, height, output, yRowStride, uvRowStride, uvPixelStride, false)

    companion object {
        @JvmField
        val instance = ImageUtils()

        @JvmStatic
        fun createTransformMatrix(srcWidth: Int,
                                  srcHeight: Int,
                                  dstWidth: Int,
                                  dstHeight: Int,
                                  rotation: Int,
                                  maintainAspectRatio: Boolean): Matrix {
            val matrix = Matrix()
            // Rotation is only applied for multiples of 90 degrees
            if (rotation != 0 && rotation % 90 == 0) {
                matrix.postTranslate(-srcWidth / 2f, -srcHeight / 2f)
                matrix.postRotate(rotation.toFloat())
            }
            // True only for odd multiples of 90, such as 90 or 270, where width and height trade
            // places.
            val swappedDimensions = (abs(rotation) + 90) % 180 == 0
            val inWidth = if (swappedDimensions) srcHeight else srcWidth
            val inHeight = if (swappedDimensions) srcWidth else srcHeight
            if (inWidth != dstWidth || inHeight != dstHeight) {
                val scaleFactorX = dstWidth / inWidth.toFloat()
                val scaleFactorY = dstHeight / inHeight.toFloat()
                if (maintainAspectRatio) {
                    // The larger factor makes the image cover the destination fully, so one axis
                    // overflows and is cut off.
                    val scaleFactor = max(scaleFactorX, scaleFactorY)
                    matrix.postScale(scaleFactor, scaleFactor)

                } else {
                    matrix.postScale(scaleFactorX, scaleFactorY)
                }
            }
            if (rotation != 0) {
                matrix.postTranslate(dstWidth / 2f, dstHeight / 2f)
            }
            return matrix
        }

        @JvmStatic
        fun toClampedRect(rect: RectF, w: Int, h: Int): Rect {
            // Edges are clamped to 0..w and 0..h, then truncated toward zero by toInt.
            val left = max(0f, rect.left)
            val top = max(0f, rect.top)
            val right = min(w.toFloat(), rect.right)
            val bottom = min(h.toFloat(), rect.bottom)
            return Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        }

        @JvmStatic
        fun readPlanes(planes: Array<ImageProxy.PlaneProxy>, yuvBytes: Array<ByteArray?>) {
            // yuvBytes needs at least as many slots as planes; an existing array is reused only
            // when its size equals the buffer capacity.
            for (i in planes.indices) {
                val buffer: ByteBuffer = planes[i].buffer
                buffer.rewind()
                if (yuvBytes[i] != null) {
                    if (yuvBytes[i]?.size != buffer.capacity()) {
                        yuvBytes[i] = ByteArray(buffer.capacity())
                    }
                } else {
                    yuvBytes[i] = ByteArray(buffer.capacity())
                }
                // The bulk get copies from the rewound position and throws
                // BufferUnderflowException if the buffer limit is below its capacity.
                buffer[yuvBytes[i]!!]
            }
        }
    }

}
