/*
 * Returns the "calories" value of a nutrition preview through getDouble, read again on each call.
 */
package ai.jalbevan.passiosdk

internal class CaloriesGetter(val json: NutritionPreview) : () -> Any? {
    override fun invoke(): Any? {
        return json.getDouble("calories")
    }
}
