/*
 * A two-integer function that ignores both arguments and always returns byte zero.
 */
package ai.jalbevan.passiosdk

internal object ZeroByteFunction : (Int, Int) -> Byte {
    override fun invoke(first: Int, second: Int): Byte = 0.toByte()
}
