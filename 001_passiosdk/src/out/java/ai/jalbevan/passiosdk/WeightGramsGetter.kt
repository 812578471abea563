/*
 * Reads "weightGrams" as a Double for FoodItemJson2's lazy weightGrams property.
 */
package ai.jalbevan.passiosdk

internal class WeightGramsGetter(
    private val item: FoodItemJson2
) : Function0<Double> {

    override fun invoke(): Double {
        return item.getDouble("weightGrams")
    }
}
