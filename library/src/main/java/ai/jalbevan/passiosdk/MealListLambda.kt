/*
 * Turns the "meal" array into BrandJson objects, one per element, in array order.
 */
package ai.jalbevan.passiosdk

internal class MealListLambda(private val jsonObject: MealTimeEntryJson) : () -> List<BrandJson> {
    override fun invoke(): List<BrandJson> {
        val result = mutableListOf<BrandJson>()
        // Throws JSONException if "meal" is absent.
        val mealArray = jsonObject.getJSONArray("meal")
        for (i in 0 until mealArray.length()) {
            // Each element is serialized back to text because BrandJson is built from a string.
            result.add(BrandJson(mealArray.getJSONObject(i).toString()))
        }
        return result
    }

}
