/*
 * Converts a YUV_420_888 camera frame into an RGB bitmap with the RenderScript YUV-to-RGB
 * intrinsic. The cropped planes are first packed into one NV21 byte buffer. The buffer and both
 * allocations are created on the first call and reused afterwards. Later frames therefore need the
 * same crop size, and output bitmaps the same dimensions. The method is synchronized because calls
 * share these buffers.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.renderscript.Type
import androidx.camera.core.ImageProxy
import java.nio.ByteBuffer

class YuvToRgbConverter(context: Context) {
    private val renderScript = RenderScript.create(context)

    private val yuvToRgbScript = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript))

    private var pixelCount: Int = -1
    private lateinit var yuvBuffer: ByteBuffer
    private lateinit var inputAllocation: Allocation
    private lateinit var outputAllocation: Allocation

    @Synchronized
    fun convertYuvToBitmap(image: ImageProxy, output: Bitmap) {
        // The size is set from the first frame's crop rectangle: 12 bits per pixel, so a 4×2 crop
        // gives 8 pixels and 12 bytes.
        if (!::yuvBuffer.isInitialized) {
            pixelCount = image.cropRect.width() * image.cropRect.height()
            yuvBuffer = ByteBuffer.allocateDirect(pixelCount * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8)
        }
        yuvBuffer.rewind()

        val buffer = yuvBuffer.array()

        assert(image.format == ImageFormat.YUV_420_888)

        val cropRect = image.cropRect

        // Plane 0 is Y and fills bytes 0..pixelCount-1. In the 4×2 example, Y takes bytes 0–7. V
        // from plane 2 lands at 8 and 10, and U from plane 1 at 9 and 11.
        for ((planeIndex, plane) in image.planes.withIndex()) {
            val outputStride: Int
            var outputOffset: Int

            // Packs the planes as NV21: full Y plane, then interleaved V/U
            when (planeIndex) {
                0 -> {
                    outputStride = 1
                    outputOffset = 0
                }
                1 -> {
                    outputStride = 2
                    outputOffset = pixelCount + 1
                }
                2 -> {
                    outputStride = 2
                    outputOffset = pixelCount
                }
                else -> continue
            }

            val planeBuffer = plane.buffer
            val rowStride = plane.rowStride
            val pixelStride = plane.pixelStride

            // The chroma planes are subsampled by two in each direction, so their crop is halved.
            // A 4×2 crop becomes 2×1.
            val planeCropRect = if (planeIndex == 0) {
                cropRect
            } else {
                Rect(
                    cropRect.left / 2,
                    cropRect.top / 2,
                    cropRect.right / 2,
                    cropRect.bottom / 2
                )
            }

            val planeWidth = planeCropRect.width()
            val planeHeight = planeCropRect.height()

            val rowBuffer = ByteArray(plane.rowStride)

            // Reading up to the last needed sample avoids running past the final row. A width of 3
            // at pixel stride 2 reads (3−1)·2+1 = 5 bytes.
            val rowLength = if (pixelStride == 1 && outputStride == 1) {
                planeWidth
            } else {
                (planeWidth - 1) * pixelStride + 1
            }

            for (row in 0 until planeHeight) {
                // Each row seeks directly to its crop start, because rowStride can exceed the
                // visible width.
                planeBuffer.position(
                    (row + planeCropRect.top) * rowStride + planeCropRect.left * pixelStride)

                // This is the fast path, which copies the contiguous Y row in one call. The other
                // path picks every pixelStride-th byte and writes it every outputStride bytes to
                // interleave V and U.
                if (pixelStride == 1 && outputStride == 1) {
                    planeBuffer.get(buffer, outputOffset, rowLength)
                    outputOffset += rowLength
                } else {
                    planeBuffer.get(rowBuffer, 0, rowLength)
                    for (col in 0 until planeWidth) {
                        buffer[outputOffset] = rowBuffer[col * pixelStride]
                        outputOffset += outputStride
                    }
                }
            }
        }

        // The input allocation is sized to the whole NV21 buffer.
        if (!::inputAllocation.isInitialized) {
            val elementType = Type.Builder(renderScript, Element.YUV(renderScript))
                .setYuvFormat(ImageFormat.NV21)
                .create()

            inputAllocation = Allocation.createSized(renderScript, elementType.element, yuvBuffer.array().size)
        }

        if (!::outputAllocation.isInitialized) {
            // The output allocation is bound to the first output bitmap's size and format.
            outputAllocation = Allocation.createFromBitmap(renderScript, output)
        }

        // The buffer is copied in before the script runs. Its output is then copied back into the
        // given bitmap.
        inputAllocation.copyFrom(yuvBuffer.array())

        yuvToRgbScript.setInput(inputAllocation)
        yuvToRgbScript.forEach(outputAllocation)

        outputAllocation.copyTo(output)
    }
}
