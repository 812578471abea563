/*
 * Reads the required "fat" value of the nutrition preview as a Double.
 */
package ai.jalbevan.passiosdk

internal class FatValueSupplier(
    private val json: NutritionPreview
) : () -> Double {

    override fun invoke(): Double = json.getDouble("fat")
}
