/*
 * Turns a reference string into an asynchronous food item lookup. A null reference sends null to
 * the callback at once. Any other reference is passed to JalbevanFoodApi.fetchFoodItemRequest
 * along with the stored strings, flags and the same callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

class TextResultHandler(
    private val firstString: String,
    private val secondString: String,
    private val thirdString: String,
    private val fourthString: String,
    private val callback: (JalbevanFoodItem?) -> Unit,
    private val firstFlag: Boolean,
    private val secondFlag: Boolean
) : (String?) -> Unit {
    override fun invoke(ref: String?) {
        if (ref == null) {
            callback(null)
        } else {
            // fourthString comes after the two flags in this argument list, so its position must
            // match fetchFoodItemRequest's signature.
            JalbevanFoodApi.fetchFoodItemRequest(
                JalbevanFoodApi,
                ref,
                firstString,
                secondString,
                thirdString,
                firstFlag,
                secondFlag,
                fourthString,
                callback
            )
        }
    }
}
