/*
 * A scoring function that ignores both arguments and always returns zero.
 */
package ai.jalbevan.passiosdk

internal object ZeroScoreFunction : (Int, Int) -> Float {
    override fun invoke(p1: Int, p2: Int): Float {
        return 0.0f
    }
}
