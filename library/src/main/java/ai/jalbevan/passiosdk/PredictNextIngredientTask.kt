/*
 * Fetches predicted next ingredients for a list of ingredient names and delivers them as food
 * data. onComplete wraps an IngredientPredictor in token callbacks and asks the shared
 * TokenService for a token. onSuccess turns the JSON array response into a list of
 * JalbevanFoodDataInfo, and onError gives the callback an empty list.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import android.util.Log
import org.json.JSONArray

class PredictNextIngredientTask(private val ingredients: List<String>, private val callback: (List<JalbevanFoodDataInfo>) -> Unit) : Callback {
    override fun onComplete() {
        val nextPredictor = IngredientPredictor(ingredients, callback)
        // TokenService must already have been created. If it was not, onComplete throws instead of
        // calling back.
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(TokenForwarder(nextPredictor), EmptyStringCallback(nextPredictor))
    }

    override fun onSuccess(result: Any?) {
        val jArray = JSONArray(result as String)
        val products = arrayListOf<JalbevanFoodDataInfo>()
        for (i in 0 until jArray.length()) {
            // Each array element is turned back into a string and parsed as BrandJson. Its lazy
            // fields are forced when the product is built below.
            val json = BrandJson(jArray.getJSONObject(i).toString())
            val product = JalbevanFoodDataInfo(
                json.refCodeLazy.value,
                json.displayName,
                json.brandName,
                json.iconId,
                json.scoreLazy.value,
                json.scoredName,
                json.labelId,
                json.type,
                json.resultId,
                true,
                SearchPreviewMapper.toSearchPreview(json.nutritionPreviewLazy.value),
                json.tagsLazy.value,
            )
            products.add(product)
        }
        callback(products)
    }

    override fun onError(message: String, cause: Int) {
        Log.e("PAS-" + SearchService::class.java.simpleName, "Could not fetch predict next ingredient: $message")
        callback(emptyList())
    }
}
