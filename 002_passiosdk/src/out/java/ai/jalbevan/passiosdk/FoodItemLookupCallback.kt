/*
 * Turns a nullable reference code into a food item lookup. A null code reports null straight to
 * the callback; any other code is fetched with the stored tag, language and exact-match flag.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

class FoodItemLookupCallback(
    private val sourceTag: String,
    private val languageCode: String,
    private val callback: (JalbevanFoodItem?) -> Unit, private val exactMatch: Boolean
) : (String?) -> Unit {
    override fun invoke(refCode: String?) {
        if (refCode == null) callback(null) else JalbevanFoodApi.fetchFoodItemForRefCode(
            refCode,
            sourceTag,
            exactMatch,
            languageCode,
            callback
        )
    }
}
