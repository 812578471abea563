/*
 * Reads "protein" as a double, throwing if it is missing or not numeric.
 */
package ai.jalbevan.passiosdk

class ProteinDoubleGetter(private val json: NutritionPreviewResult) : Function0<Double> {
    override fun invoke(): Double {
        return json.getDouble("protein")
    }
}
