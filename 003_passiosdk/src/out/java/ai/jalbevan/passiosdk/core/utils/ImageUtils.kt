/*
 * Turns camera YUV 420 planes into ARGB pixels through a native routine, with static helpers
 * around it. copyPlaneBuffers copies each ImageProxy plane into byte arrays kept between frames,
 * and those are the shape of the Y, U and V arrays the converter takes with their strides.
 * createTransformMatrix rotates and scales frame coordinates into a destination size. clampToRect
 * cuts a float rectangle to integer bounds.
 */
package ai.jalbevan.passiosdk.core.utils

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import androidx.camera.core.ImageProxy
import kotlin.math.abs
import kotlin.math.max

/** Utility class for manipulating images.  */
class ImageUtils {
    private external fun nativeConvertYUV420ToARGB8888(
        yData: ByteArray,
        uData: ByteArray,
        vData: ByteArray,
        width: Int,
        height: Int,
        output: IntArray,
        yRowStride: Int,
        uvRowStride: Int,
        uvPixelStride: Int,
        halfSize: Boolean
    )

    fun convertYUV420ToARGB8888(
        yData: ByteArray,
        uData: ByteArray,
        vData: ByteArray,
        width: Int,
        height: Int,
        yRowStride: Int,
        uvRowStride: Int,
        uvPixelStride: Int,
        output: IntArray
    ) {
        // Always passes false for halfSize, and the native order puts output before the strides,
        // unlike this wrapper's parameter order.
        nativeConvertYUV420ToARGB8888(
            yData,
            uData,
            vData,
            width,
            height,
            output,
            yRowStride,
            uvRowStride,
            uvPixelStride,
            false
        )
    }

    companion object {
        /**
         * As a static field, this lets Java code reach the non-static converter without creating
         * its own ImageUtils.
         */
        @JvmField
        val instance = ImageUtils()

        @JvmStatic
        fun createTransformMatrix(
            srcWidth: Int,
            srcHeight: Int,
            dstWidth: Int,
            dstHeight: Int,
            applyRotation: Int,
            maintainAspectRatio: Boolean
        ): Matrix {
            val matrix = Matrix()
            if (applyRotation != 0) {
                // Rotations that are not a multiple of 90 degrees are ignored.
                if (applyRotation % 90 == 0) {
                    // Translate so center of image is at origin.
                    matrix.postTranslate(-srcWidth / 2.0f, -srcHeight / 2.0f)

                    // Rotate around origin.
                    matrix.postRotate(applyRotation.toFloat())
                }
            }
            // True for 90, -90 and 270: (90+90)%180 = 0, so a 640x480 source is compared as
            // 480x640. For 180, 270%180 = 90, so there is no swap.
            val transpose = (abs(applyRotation) + 90) % 180 == 0
            val inWidth = if (transpose) srcHeight else srcWidth
            val inHeight = if (transpose) srcWidth else srcHeight
            if (inWidth != dstWidth || inHeight != dstHeight) {
                val scaleFactorX = dstWidth / inWidth.toFloat()
                val scaleFactorY = dstHeight / inHeight.toFloat()
                if (maintainAspectRatio) {
                    // Takes the larger factor, so the image covers the destination and overflows
                    // one side. For 480x640 into 300x300, max(0.625, 0.46875) = 0.625, so 640
                    // becomes 400.
                    val scaleFactor = max(scaleFactorX.toDouble(), scaleFactorY.toDouble())
                        .toFloat()
                    matrix.postScale(
                        scaleFactor,
                        scaleFactor
                    )
                } else {
                    matrix.postScale(scaleFactorX, scaleFactorY)
                }
            }
            // Moves the origin back to the destination centre. With no rotation nothing was
            // centred, so scaling stays about the top-left corner.
            if (applyRotation != 0) {
                matrix.postTranslate(
                    dstWidth / 2.0f,
                    dstHeight / 2.0f
                )
            }
            return matrix
        }

        /**
         * Clamps the rectangle to the bounds (0, 0, maxWidth, maxHeight) and converts it to integer coordinates.
         */
        @JvmStatic
        fun clampToRect(rect: RectF, maxWidth: Int, maxHeight: Int): Rect {
            val left = max(0.0, rect.left.toDouble()).toFloat()
            val top = max(0.0, rect.top.toDouble()).toFloat()
            val right: Float = Math.min(maxWidth.toDouble(), rect.right.toDouble()).toFloat()
            val bottom: Float = Math.min(maxHeight.toDouble(), rect.bottom.toDouble()).toFloat()
            // toInt truncates, so a right edge of 100.7 becomes 100.
            return Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        }

        @JvmStatic
        fun copyPlaneBuffers(planes: Array<ImageProxy.PlaneProxy>, yuvBytes: Array<ByteArray?>) {
            for (i in planes.indices) {
                val buffer = planes[i].buffer
                buffer.rewind() // Reset position
                // Allocates only when the slot is empty or the plane size changed, so steady
                // frames reuse the same arrays. yuvBytes needs at least as many slots as planes.
                if (yuvBytes[i] == null) {
                    yuvBytes[i] = ByteArray(buffer.capacity())
                } else if (yuvBytes[i]!!.size != buffer.capacity()) {
                    yuvBytes[i] = ByteArray(buffer.capacity())
                }
                // Reads exactly the array's length, starting from the position that the rewind
                // above reset to the start.
                buffer[yuvBytes[i]!!]
            }
        }
    }
}
