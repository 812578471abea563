/*
 * Builds a JSON product record from a food item and posts it to the food service's submit endpoint
 * once an auth token is supplied. The branded block comes from the item's first ingredient. The
 * record also holds one nutrient entry for each reader that yields a mass or an energy, an extra
 * vitamin A entry in IU, and the item's portions. Locale preferences decide the optional headers.
 * The request runs on the shared NetworkClient's executor, and its outcome reaches the result
 * handler.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitEnergy
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem

import org.json.JSONArray
import org.json.JSONObject

class FoodItemSubmitter(
    private val resultCallback: ResultHandler,
    private val foodItem: JalbevanFoodItem,
) : (String) -> Unit {
    /**
     * Receives the token and uses it unchanged as the Authorization header value.
     */
    override fun invoke(token: String) {
        val item = foodItem
        // Only the first ingredient feeds the branded block; first() throws NoSuchElementException
        // when the item has no ingredients, before any request is made.
        val ingredient = item.ingredients.first()
        val newFoodItemJsonObject = JSONObject().apply {
            put("branded", JSONObject().apply {
                put("ingredients", ingredient.metadata.ingredientsDescription)
                put("owner", item.details)
                put("productCode", ingredient.metadata.barcode)
            })
            put("id", item.id)
            put("name", item.name)
            // The nutrient reference is read once and shared by every reader and by the vitamin A
            // lookup below.
            val nutrients = item.nutrientsReference()
            val nutrientsArray = JSONArray().apply {
                // Each triple pairs a reader over the nutrients with a fixed numeric id and the
                // short name sent for it; the list order sets the order of the array.
                listOf(
                    Triple(NutrientAlcoholReader(nutrients), 1603211196555L, "alcohol"),
                    Triple(NutrientCalciumReader(nutrients), 1603211196577L, "calcium"),
                    Triple(NutrientCaloriesReader(nutrients), 1603211196548L, "calories"),
                    Triple(NutrientsCarbsGetter(nutrients), 1603211196546L, "carbs"),
                    Triple(NutrientCholesterolGetter(nutrients), 1603211196677L, "cholesterol"),
                    Triple(NutrientChromiumReader(nutrients), 1603211196586L, "chromium"),
                    Triple(NutrientFibersReader(nutrients), 1603211196571L, "fibers"),
                    Triple(NutrientFolicAcidReader(nutrients), 1603211196640L, "folicAcid"),
                    Triple(NutrientFatsReader(nutrients), 1603211196545L, "fat"),
                    Triple(NutrientIronReader(nutrients), 1603211196579L, "iron"),
                    Triple(NutrientIodineReader(nutrients), 1603211196590L, "iodine"),
                    Triple(NutrientMagnesiumReader(nutrients), 1603211196580L, "magnesium"),
                    Triple(NutrientMonounsaturatedFatGetter(nutrients), 1603211196709L, "monounsaturatedFat"),
                    Triple(NutrientPhosphorusReader(nutrients), 1603211196581L, "phosphorus"),
                    Triple(NutrientPolyunsaturatedFatReader(nutrients), 1603211196710L, "polyunsaturatedFat"),
                    Triple(NutrientPotassiumReader(nutrients), 1603211196582L, "potassium"),
                    Triple(NutrientProteinReader(nutrients), 1603211196544L, "protein"),
                    Triple(NutrientSatFatReader(nutrients), 1603211196679L, "satFat"),
                    Triple(NutrientSeleniumReader(nutrients), 1603211196593L, "selenium"),
                    Triple(NutrientSodiumReader(nutrients), 1603211196583L, "sodium"),
                    Triple(NutrientSugarsReader(nutrients), 1603211196751L, "sugarTotal"),
                    Triple(NutrientSugarsAddedReader(nutrients), 1603211196674L, "sugarAdded"),
                    Triple(NutrientSugarAlcoholGetter(nutrients), 1603211196576L, "sugarAlcohol"),
                    Triple(NutrientTransFatReader(nutrients), 1603211196678L, "transFat"),
                    Triple(NutrientVitaminDReader(nutrients), 1603211196604L, "vitaminD"),
                    Triple(NutrientVitaminB6Reader(nutrients), 1603211196631L, "vitaminB6"),
                    Triple(NutrientVitaminB12Reader(nutrients), 1603211196634L, "vitaminB12"),
                    Triple(NutrientVitaminB12AddedReader(nutrients), 1603211196676L, "vitaminB12Added"),
                    Triple(NutrientVitaminCReader(nutrients), 1603211196626L, "vitaminC"),
                    Triple(NutrientVitaminEReader(nutrients), 1603211196599L, "vitaminE"),
                    Triple(NutrientVitaminEAddedReader(nutrients), 1603211196675L, "vitaminEAdded"),
                    Triple(NutrientVitaminKPhylloquinoneReader(nutrients), 1603211196639L, "vitaminKPhylloquinone"),
                    Triple(NutrientVitaminK4Reader(nutrients), 1603211196637L, "vitaminKMenaquinone4"),
                    Triple(NutrientVitaminK1Reader(nutrients), 1603211196638L, "vitaminKDihydrophylloquinone"),
                    Triple(NutrientVitaminAGetter(nutrients), 1603211196596L, "vitaminARAE"),
                    Triple(NutrientZincReader(nutrients), 1603211196585L, "zinc")
                ).forEach { (getter, nutrientId, shortName) ->
                    val mass = getter()
                    // A mass reading becomes {amount, id, nutrient: {shortName, unit symbol}}; for
                    // example, a protein reading of 12.5 gives amount 12.5, the protein id and
                    // shortName "protein".
                    if (mass is UnitMass) {
                        val massObject = JSONObject().apply {
                            put("amount", mass.value)
                            put("id", nutrientId)
                            put("nutrient", JSONObject().apply {
                                put("shortName", shortName)
                                put("unit", mass.unit.symbol)
                            })
                        }
                        put(massObject)
                    } else if (mass is UnitEnergy) {
                        val massObject = JSONObject().apply {
                            put("amount", mass.value)
                            put("id", nutrientId)
                            put("nutrient", JSONObject().apply {
                                put("shortName", shortName)
                                put("unit", mass.unit.symbol)
                            })
                        }
                        put(massObject)
                    }
                }
                // Vitamin A in IU is added as its own entry after all the readers, with its own id
                // and the literal unit "IU", separate from the vitaminARAE entry above.
                val vitaminAIU = nutrients.vitaminA()
                if (vitaminAIU != null) {
                    val massObject = JSONObject().apply {
                        put("amount", vitaminAIU.toDouble())
                        put("id", 1603211196594L)
                        put("nutrient", JSONObject().apply {
                            put("shortName", "vitaminA")
                            put("unit", "IU")
                        })
                    }
                    put(massObject)
                }
            }
            put("nutrients", nutrientsArray)
            val servingSizesDesc = item.amount
            val portionsArray = JSONArray()
            // Each serving size is matched to the first serving unit with the same unit name, and
            // sizes with no match are dropped. For example, a size "cup" with quantity 1, whose
            // "cup" unit weighs 240, yields {name: cup, quantity: 1, weight: {unit: its symbol,
            // value: 240}}.
            servingSizesDesc.servingSizes.forEach { ssd ->
                val servingUnit = servingSizesDesc.servingUnits.find { it.unitName == ssd.unitName }
                if (servingUnit != null) {
                    val portion = JSONObject().apply {
                        put("unit", servingUnit.weight.unit.symbol)
                        put("value", servingUnit.weight.value)
                    }
                    val json = JSONObject().apply {
                        put("name", ssd.unitName)
                        put("quantity", ssd.quantity)
                        put("weight", portion)
                    }
                    portionsArray.put(json)
                }
            }
            put("portions", portionsArray)
        }
        val json = newFoodItemJsonObject.toString()
        // Content-Type and Authorization are always sent. Each of the three locale headers is
        // added only when its preference is set, and the search config only when it is also not
        // empty.
        val headers = mutableMapOf<String, String>().apply {
            put("Content-Type", "application/json")
            put("Authorization", token)
            val localizationIso = LocalePrefs.localizationIso
            if (localizationIso != null) {
                put("Localization-ISO", localizationIso)
            }
            val searchConfig = LocalePrefs.searchConfig
            if (searchConfig != null && searchConfig.isNotEmpty()) {
                put("Jalbevan-Search-Config", searchConfig)
            }
            val productLocalization = LocalePrefs.productLocalization
            if (productLocalization != null) {
                put("Jalbevan-Product-Localization", productLocalization)
            }
        }
        val networkTask = PostJsonTask("https://api.food-service.example/v2/products/food/submit/product", headers, json)
        // The shared client is created on first use and then reused by every caller that checks
        // NetworkClient.instance.
        if (NetworkClient.instance == null) {
            NetworkClient.instance = NetworkClient()
        }
        // executeAsync returns at once. On the executor thread, dispatchRequest merges the
        // client's default headers, runs the invoker and hands its result or error to the token
        // callback along with the item.
        NetworkClient.instance!!.executeAsync(networkTask, FoodItemTokenCallback(resultCallback, item), NetworkTaskInvoker(networkTask))
    }
}
