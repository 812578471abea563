package ai.jalbevan.passiosdk

import kotlin.math.pow

// Sum of the squared bitmap width divided (integer) by 32, 16 and 8, times 3.
internal class SizeCalculator(private val detector: ObjectDetector) : () -> Int {

    /**
     * Integer division floors before squaring. For width 256: (8² + 16² + 32²) × 3 = 4032.
     */
    override fun invoke(): Int {
        val wp32 = (detector.inputSize.width / 32).toDouble().pow(2)
        val wp16 = (detector.inputSize.width / 16).toDouble().pow(2)
        val wp8 = (detector.inputSize.width / 8).toDouble().pow(2)
        return ((wp32 + wp16 + wp8) * 3).toInt()
    }
}
