/*
 * Reads the "protein" field of its NutritionPreview as a Double.
 */
package ai.jalbevan.passiosdk

class ProteinGetter(private val nutritionPreviewOwner: NutritionPreview) : Function0<Double> {
	override fun invoke(): Double = nutritionPreviewOwner.getDouble("protein")
}
