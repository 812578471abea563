/*
 * Three-argument function that ignores its inputs and returns 0f.
 */
package ai.jalbevan.passiosdk

object ConstantFloatFunction : Function3<Number, Number, Number, Float> {
    override fun invoke(p1: Number, p2: Number, p3: Number): Float {
        return 0f
    }
}
