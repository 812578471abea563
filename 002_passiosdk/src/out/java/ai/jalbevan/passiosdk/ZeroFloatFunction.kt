/*
 * Function that ignores both arguments and always returns zero as a float.
 */
package ai.jalbevan.passiosdk

internal object ZeroFloatFunction : (Int, Int) -> Float {
    override fun invoke(p1: Int, p2: Int): Float {
        return 0f
    }
}
