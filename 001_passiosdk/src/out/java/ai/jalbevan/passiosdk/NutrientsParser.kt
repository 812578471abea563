/*
 * Turns a lazily parsed search response into a JSON string of nutrient arrays and passes it to the
 * forwarder as Success. It passes Error when the response is null, there is no first result, or an
 * item lacks a nutrients array.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import org.json.JSONArray
import org.json.JSONException

internal class NutrientsParser(private val callback: ResultForwarder) : (LazyJsonModel?) -> Unit {
    public override fun invoke(response: LazyJsonModel?) {
        if (response == null) {
            this.callback.invoke(JalbevanResult.Error("No response"))
        } else {
            try {
                // Only the first search result is read.
                val result = (response.lazyFields.value as MutableList<FoodSearchJson?>).firstOrNull()
                    ?: throw JSONException("No search result")
                val `object` = result.barcodeLazy.value
                val objectNutritions = JSONArray()

                // Each item's nutrients array is added whole, so two items give an array of two
                // arrays: [[...],[...]].
                for (item in `object`) {
                    val configJSON = item
                    // A missing "nutrients" key throws JSONException, so a single bad item turns
                    // the whole call into an Error below.
                    val nutritions = configJSON.getJSONArray("nutrients")
                    objectNutritions.put(nutritions)
                }

                // An empty barcode list still counts as success and sends "[]".
                this.callback.invoke(JalbevanResult.Success(objectNutritions.toString()))
            } catch (e: JSONException) {
                this.callback.invoke(JalbevanResult.Error("Error parsing JSON"))
            }
        }
    }
}
