/*
 * Runs the predict-next-ingredient request as three callbacks. onComplete requests an auth token
 * from the AuthTokenService singleton and hands the token, or null on failure, to an
 * IngredientPredictor. onSuccess parses the response as a JSON array and wraps each element in a
 * LazyJsonRecord. It then maps each record to a JalbevanFoodDataInfo in array order and passes the
 * whole list to the handler. onError logs the message and gives the handler an empty list, so
 * callers still get a list when the request fails.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import android.util.Log
import org.json.JSONArray

internal class PredictIngredientFetcher(
    private val callback: ListResultHandler2,
    private val ingredients: List<*>
) : ResultCallback2 {
    override fun onComplete() {
        val tokenCallback = IngredientPredictor(callback, ingredients)
        val service = AuthTokenService.instance
        if (service != null) {
            // The token path and the failure path feed the same IngredientPredictor, and the
            // failure adapter passes null in place of a token.
            service.requestToken(TokenCallbackAdapter(tokenCallback), NullCallbackAdapter(tokenCallback))
        } else {
            throw IllegalAccessException("Token Service instance wasn't created")
        }
    }

    override fun onSuccess(result: Any?) {
        val jsonArray = JSONArray(result as String)
        val items = ArrayList<Any?>()
        val count = jsonArray.length()
        for (i in 0 until count) {
            val json = jsonArray.getJSONObject(i).toString()
            val item = LazyJsonRecord(json)
            val token = SdkPreferences.sessionToken
            // An item is keyed by barcode only when its barcode is non-blank and the stored
            // session token is absent or equals "en". For example, token "de" with barcode "123"
            // uses the description as the key.
            val useBarcode = (if (token != null) token == "en" else true) && item.barcode.isNotBlank()
            val itemKey = if (useBarcode) item.barcode else item.description
            val entry = JalbevanFoodDataInfo(
                item.title.value as String,
                itemKey,
                item.category,
                item.subtitle,
                (item.weight.value as Number).toDouble(),
                item.thumbnailUrl,
                item.imageUrl,
                item.brandName,
                item.servingUnit,
                useBarcode,
                SearchNutritionPreviewMapper.toPreview(item.nutrients.value as FoodItemJson),
                item.ingredients.value as List<*>,
                item.tags.value as List<*>
            )
            items.add(entry)
        }
        callback.invoke(items)
    }

    override fun onError(message: String, code: Int) {
        val className = FoodSearchKt::class.java.simpleName
        Log.e("PAS-$className", "Could not fetch predict next ingredient: $message")
        callback.invoke(emptyList<Any>())
    }
}
