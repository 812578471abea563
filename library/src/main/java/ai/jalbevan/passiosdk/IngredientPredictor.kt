/*
 * Receives an auth token and requests next-ingredient predictions for the given list. A null token
 * yields an empty list and sends no request. Otherwise it POSTs the joined names as JSON to the
 * prediction URL. The result goes to PredictNextIngredientTask with the original ingredients and
 * callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import org.json.JSONObject

class IngredientPredictor(
    private val ingredients: List<String>,
    private val callback: (List<JalbevanFoodDataInfo>) -> Unit
) : Function1<String?, Unit> {

    override fun invoke(token: String?) {
        if (token == null) {
            callback(emptyList())
            return
        }
        val baseUrl = NativeUtils.getInstance().nextIngredientPredictionUrl
        val headers: MutableMap<String, String> = mutableMapOf(
            Pair("Content-Type", "application/json"),
            Pair("Authorization", token)
        )
        // The Localization-ISO header is added only when this setting is non-null.
        val localizationIso = SdkSettings.licenseKey
        if (localizationIso != null) {
            headers["Localization-ISO"] = localizationIso
        }
        // Joins names with ", ", so [egg, milk] gives "egg, milk"; an empty list gives "".
        val content = ingredients.joinToString(", ")
        // The body has the form {"content": "egg, milk"}.
        val json = JSONObject().apply {
            put("content", content)
        }.toString()
        // The read and connect timeouts are both 15000 ms.
        val postRequest = TextPostRequest(baseUrl, headers, json, readTimeout = 15 * 1000, connectTimeout = 15 * 1000)
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        NetworkTaskExecutor.instance!!.executeNamed(postRequest, PredictNextIngredientTask(ingredients, callback), "predictNextIngredients")
    }
}
