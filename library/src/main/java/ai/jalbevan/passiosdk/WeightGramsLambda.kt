/*
 * Reads "weightGrams" as a double and throws JSONException when the key is absent or not numeric.
 */
package ai.jalbevan.passiosdk

internal class WeightGramsLambda(private val item: AdvisorItemJson) : () -> Double {
    override fun invoke(): Double {
        return item.getDouble("weightGrams")
    }

}
