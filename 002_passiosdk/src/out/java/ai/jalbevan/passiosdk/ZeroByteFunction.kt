/*
 * Function that ignores both arguments and always returns a zero byte.
 */
package ai.jalbevan.passiosdk

internal object ZeroByteFunction : (Int, Int) -> Byte {
    override fun invoke(p1: Int, p2: Int): Byte {
        return 0.toByte()
    }
}
