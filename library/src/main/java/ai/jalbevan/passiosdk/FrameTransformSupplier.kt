/*
 * Builds, on each call, the matrix that maps the analyzer's frame size and sensor rotation onto
 * the model holder's input size, through ImageUtils.createTransformMatrix.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.utils.ImageUtils
import android.graphics.Matrix
import kotlin.jvm.internal.Lambda

internal class FrameTransformSupplier(val analyzer: FoodDetector) : Lambda<Matrix>(0), () -> Matrix {
    override fun invoke(): Matrix = ImageUtils.createTransformMatrix(
        analyzer.frameWidth,
        analyzer.frameHeight,
        analyzer.modelHolder.getInputWidth(),
        analyzer.modelHolder.getInputWidth(),
        analyzer.sensorRotation,
        false
    )
}
