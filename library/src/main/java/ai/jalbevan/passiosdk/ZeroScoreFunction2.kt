/*
 * Scoring function that ignores its three integer arguments and always returns 0.
 */
package ai.jalbevan.passiosdk

object ZeroScoreFunction2 : (Int, Int, Int) -> Float {
    override fun invoke(
        p1: Int,
        p2: Int,
        p3: Int
    ): Float {
        return 0.0F
    }

}
