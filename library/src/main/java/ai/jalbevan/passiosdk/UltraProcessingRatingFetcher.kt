/*
 * Requests an ultra-processed food rating by posting a food item's first ingredient to the advisor
 * tools ultraProcessedFoodRating endpoint. The body nests a content object with the item name, the
 * details sent as brand, the ingredient's tags, its ingredients description in a one-element
 * array, and its reference nutrients. The shared network executor is created on first use, and
 * UpfRatingRequest handles the reply with the item and callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanUPFRating
import org.json.JSONArray
import org.json.JSONObject

object UltraProcessingRatingFetcher {

    fun fetchUltraProcessingRating(
        foodItem: JalbevanFoodItem, token: String, callback: (JalbevanResult<JalbevanUPFRating>) -> Unit
    ) {
        val url = "${NativeUtilsAccess.getNativeUtils().getAdvisorToolsUrl()}ultraProcessedFoodRating"
        // The token goes unchanged into Authorization; SdkSettings.licenseKey, when set, goes into
        // Localization-ISO.
        val headers = mutableMapOf("Authorization" to token)
        SdkSettings.licenseKey?.let { headers["Localization-ISO"] = it }

        // Only the first ingredient is sent, and first() throws NoSuchElementException on an empty
        // ingredient list.
        val ingredient = foodItem.ingredients.first()

        // The description becomes the single element of the array, so the server always receives a
        // one-entry list.
        val ingredientsArray = JSONArray(arrayOf(ingredient.metadata.ingredientsDescription))

        val nutrients = ingredient.referenceNutrients
        // putOpt skips null values, so nutrients the item lacks are left out of the object instead
        // of being sent as null. Each present value is stored as whatever object its getter
        // returns.
        val nutrientsObject = JSONObject().apply {
            putOpt("fat", nutrients.fat())
            putOpt("satFat", nutrients.satFat())
            putOpt("monounsaturatedFat", nutrients.monounsaturatedFat())
            putOpt("polyunsaturatedFat", nutrients.polyunsaturatedFat())
            putOpt("protein", nutrients.protein())
            putOpt("carbs", nutrients.carbs())
            putOpt("calories", nutrients.calories())
            putOpt("cholesterol", nutrients.cholesterol())
            putOpt("sodium", nutrients.sodium())
            putOpt("fibers", nutrients.fibers())
            putOpt("transFat", nutrients.transFat())
            putOpt("sugars", nutrients.sugars())
            putOpt("sugarsAdded", nutrients.sugarsAdded())
            putOpt("alcohol", nutrients.alcohol())
            putOpt("iron", nutrients.iron())
            putOpt("vitaminC", nutrients.vitaminC())
            putOpt("vitaminD", nutrients.vitaminD())
            putOpt("vitaminB6", nutrients.vitaminB6())
            putOpt("vitaminB12", nutrients.vitaminB12())
            putOpt("vitaminB12Added", nutrients.vitaminB12Added())
            putOpt("vitaminE", nutrients.vitaminE())
            putOpt("vitaminEAdded", nutrients.vitaminEAdded())
            putOpt("iodine", nutrients.iodine())
            putOpt("calcium", nutrients.calcium())
            putOpt("potassium", nutrients.potassium())
            putOpt("magnesium", nutrients.magnesium())
            putOpt("phosphorus", nutrients.phosphorus())
            putOpt("sugarAlcohol", nutrients.sugarAlcohol())
            putOpt("vitaminA", nutrients.vitaminA())
            putOpt("vitaminARAE", nutrients.vitaminARAE())
            putOpt("vitaminKPhylloquinone", nutrients.vitaminKPhylloquinone())
            putOpt("vitaminKMenaquinone4", nutrients.vitaminKMenaquinone4())
            putOpt("vitaminKDihydrophylloquinone", nutrients.vitaminKDihydrophylloquinone())
            putOpt("zinc", nutrients.zinc())
            putOpt("chromium", nutrients.chromium())
            putOpt("selenium", nutrients.selenium())
            putOpt("folicAcid", nutrients.folicAcid())
        }

        val contentObject = JSONObject().apply {
            // Android's JSONObject.put with a null value removes the key, so a null name or
            // details leaves that field out of the request.
            put("name", foodItem.name)
            put("tags", JSONArray(ingredient.metadata.tags))
            put("brand", foodItem.details)
            put("ingredients", ingredientsArray)
            put("nutrients", nutrientsObject)
        }

        val requestBody = JSONObject().apply { put("content", contentObject) }

        val task = TextPostRequest(
            url,
            headers,
            requestBody.toString(),
            30000,
            30000
        )

        // Creates the shared executor on first use; later requests reuse it.
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        NetworkTaskExecutor.instance!!.executeNamed(
            task, UpfRatingRequest(foodItem, callback), "fetchUltraProcessingFoodRating"
        )
    }
}
