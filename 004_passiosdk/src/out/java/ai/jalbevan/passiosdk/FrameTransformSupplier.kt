package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.utils.ImageUtils
import kotlin.jvm.internal.Lambda

internal class FrameTransformSupplier(val analyzer: FrameAnalyzer) : Lambda<Any?>(0), () -> Any? {
    /**
     * Maps frame coordinates to the square model input, applying the frame rotation.
     */
    override fun invoke(): Any? = ImageUtils.createTransform(
        analyzer.frameWidth,
        analyzer.frameHeight,
        analyzer.inputSpec().inputSize(),
        analyzer.inputSpec().inputSize(),
        analyzer.rotation,
        false
    )
}
