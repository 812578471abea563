/*
 * Turns a search reply into a food item for the callback. A null reply yields null; otherwise the
 * first entry of the reply list is combined with the decoded refCode. An empty list makes first()
 * throw.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

internal class SearchResponseCallback(
    private val refCode: String,
    private val callback: (JalbevanFoodItem?) -> Unit
) : Function1<LazyJsonModel?, Unit> {
    override fun invoke(lazyJsonModel: LazyJsonModel?) {
        val result = if (lazyJsonModel == null) {
            null
        } else {
            val fjson = (lazyJsonModel.lazyFields.value as List<*>).first() as FoodSearchJson
            val refCode = ItemConverter.decodeShortName(refCode)
            JalbevanFoodItem.fromSearchResponse(fjson, refCode)
        }
        callback(result)
    }
}
