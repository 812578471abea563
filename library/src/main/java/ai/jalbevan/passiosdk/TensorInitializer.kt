/*
 * Creates zero-filled float arrays with a leading dimension of 1, and a three-slot byte array
 * holder that starts as nulls.
 */
package ai.jalbevan.passiosdk

object TensorInitializer {
    fun createFloatCube(): Array<Array<FloatArray>> = Array(1) { Array(5) { FloatArray(4) { 0F } } }
    fun createFloatMatrix(i: Int) = Array(1) { FloatArray(i) { 0F } }
    fun createByteMatrix() = Array<ByteArray?>(3) { null }
}
