/*
 * A two-int function that always returns 0.0f, whatever arguments it receives.
 */
package ai.jalbevan.passiosdk

internal object ZeroFloatFunction: Function2<Int, Int, Float> {
  
  override fun invoke(a: Int, b: Int): Float {
    return 0.0f
  }
}
