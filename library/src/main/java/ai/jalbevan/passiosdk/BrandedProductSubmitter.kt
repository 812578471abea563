/*
 * Turns a food item into the JSON body of a branded product submission and posts it asynchronously
 * with the given token. The branded data, nutrients and portions are built in one pass, then sent
 * as a string. TokenedFoodCallback gets the item and callback to report the Boolean result. The
 * shared NetworkTaskExecutor is created on first use.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitEnergy
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import org.json.JSONArray
import org.json.JSONObject

internal class BrandedProductSubmitter(
    private val item: JalbevanFoodItem,
    private val callback: (JalbevanResult<Boolean>) -> Unit
) : Function1<String, Unit> {
    override operator fun invoke(token: String) {
        // Only the first ingredient supplies the barcode and ingredients text; an empty
        // ingredients list makes first() throw NoSuchElementException before any request is built.
        val ingredient = item.ingredients.first()
        val json = JSONObject().apply {
            // org.json drops a key whose value is null, so a missing barcode, ingredients text or
            // owner is left out rather than sent as null.
            put("branded", JSONObject().apply {
                put("ingredients", ingredient.metadata.ingredientsDescription)
                put("owner", item.details)
                put("productCode", ingredient.metadata.barcode)
            })
            put("id", item.id)
            put("name", item.name)
            val nutrients = item.nutrientsReference()
            // Each triple pairs a nutrient getter with a fixed id and the shortName the server
            // receives. The getters run once here, in list order, which is also the array order. A
            // getter returning null, or a value that is neither UnitMass nor UnitEnergy, is
            // dropped by mapNotNull.
            val nutrientArray = JSONArray(
                listOf<Triple<() -> Any?, Long, String>>(
                Triple({ nutrients.alcohol() }, 1603211196555L, "alcohol"),
                Triple({ nutrients.calcium() }, 1603211196577L, "calcium"),
                Triple({ nutrients.calories() }, 1603211196548L, "calories"),
                Triple({ nutrients.carbs() }, 1603211196546L, "carbs"),
                Triple({ nutrients.cholesterol() }, 1603211196677L, "cholesterol"),
                Triple({ nutrients.chromium() }, 1603211196586L, "chromium"),
                Triple({ nutrients.fibers() }, 1603211196571L, "fibers"),
                Triple({ nutrients.folicAcid() }, 1603211196640L, "folicAcid"),
                Triple({ nutrients.fat() }, 1603211196545L, "fat"),
                Triple({ nutrients.iron() }, 1603211196579L, "iron"),
                Triple({ nutrients.iodine() }, 1603211196590L, "iodine"),
                Triple({ nutrients.magnesium() }, 1603211196580L, "magnesium"),
                Triple({ nutrients.monounsaturatedFat() }, 1603211196709L, "monounsaturatedFat"),
                Triple({ nutrients.phosphorus() }, 1603211196581L, "phosphorus"),
                Triple({ nutrients.polyunsaturatedFat() }, 1603211196710L, "polyunsaturatedFat"),
                Triple({ nutrients.potassium() }, 1603211196582L, "potassium"),
                Triple({ nutrients.protein() }, 1603211196544L, "protein"),
                Triple({ nutrients.satFat() }, 1603211196679L, "satFat"),
                Triple({ nutrients.selenium() }, 1603211196593L, "selenium"),
                Triple({ nutrients.sodium() }, 1603211196583L, "sodium"),
                Triple({ nutrients.sugarsTotal() }, 1603211196751L, "sugarTotal"),
                Triple({ nutrients.sugarsAdded() }, 1603211196674L, "sugarAdded"),
                Triple({ nutrients.sugarAlcohol() }, 1603211196576L, "sugarAlcohol"),
                Triple({ nutrients.transFat() }, 1603211196678L, "transFat"),
                Triple({ nutrients.vitaminD() }, 1603211196604L, "vitaminD"),
                Triple({ nutrients.vitaminB6() }, 1603211196631L, "vitaminB6"),
                Triple({ nutrients.vitaminB12() }, 1603211196634L, "vitaminB12"),
                Triple({ nutrients.vitaminB12Added() }, 1603211196676L, "vitaminB12Added"),
                Triple({ nutrients.vitaminC() }, 1603211196626L, "vitaminC"),
                Triple({ nutrients.vitaminE() }, 1603211196599L, "vitaminE"),
                Triple({ nutrients.vitaminEAdded() }, 1603211196675L, "vitaminEAdded"),
                Triple({ nutrients.vitaminKPhylloquinone() }, 1603211196639L, "vitaminKPhylloquinone"),
                Triple({ nutrients.vitaminKMenaquinone() }, 1603211196637L, "vitaminKMenaquinone4"),
                Triple({ nutrients.vitaminK() }, 1603211196638L, "vitaminKDihydrophylloquinone"),
                Triple({ nutrients.vitaminARAE() }, 1603211196596L, "vitaminARAE"),
                Triple({ nutrients.zinc() }, 1603211196585L, "zinc"),
                ).mapNotNull { (getter, id, shortName) ->
                when (val value = getter.invoke()) {
                    is UnitMass -> {
                        // Mass and energy values share one shape: amount, the fixed id, and a
                        // nutrient object with shortName and the unit's symbol. For example,
                        // protein of 5 gives amount 5 with shortName "protein".
                        JSONObject().apply {
                            put("amount", value.value)
                            put("id", id)
                            put("nutrient",
                                JSONObject().apply {
                                    put("shortName", shortName)
                                    put("unit", value.unit.symbol)
                                }
                            )
                        }
                    }
                    is UnitEnergy -> {
                        // Same shape as the mass case; only the unit type differs.
                        JSONObject().apply {
                            put("amount", value.value)
                            put("id", id)
                            put("nutrient",
                                JSONObject().apply {
                                    put("shortName", shortName)
                                    put("unit", value.unit.symbol)
                                }
                            )
                        }
                    }
                    else -> null
                }
            })
            // Vitamin A is reported as a plain number in international units
            nutrients.vitaminA()?.let { vitaminA ->
                nutrientArray.put(JSONObject().apply {
                    // put appends, so vitamin A is always the last entry when present; its amount
                    // is converted to Double.
                    put("amount", vitaminA.toDouble())
                    put("id", 1603211196594L)
                    put("nutrient",
                        JSONObject().apply {
                            put("shortName", "vitaminA")
                            put("unit", "IU")
                        }
                    )
                })
            }
            put("nutrients", nutrientArray)
            // Each serving size is paired with the first serving unit of the same unitName, and
            // sizes with no match are dropped, so no match yields an empty portions array. For
            // example, size "cup" with quantity 2 and a "cup" unit weighing 240 gives quantity 2
            // and weight value 240; the weight is the unit's own and is not multiplied by the
            // quantity.
            put("portions", JSONArray(item.amount.servingSizes.mapNotNull { size ->
                item.amount.servingUnits.find { it.unitName == size.unitName }?.let {
                    JSONObject().apply {
                        put("name", size.unitName )
                        put("quantity", size.quantity )
                        put("weight", JSONObject().apply {
                            put("unit", it.weight.unit.symbol)
                            put("value", it.weight.value)
                        })
                    }
                }
            }))
        }.toString()
        // The token is used as the Authorization value as it stands, with no prefix.
        val result = PostRequest("https://api.food-sdk.example/v2/products/food/submit/product", headers = mapOf( "Content-Type" to "application/json", "Authorization" to token), payloadJson = json)
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
            // Sends asynchronously; ConfigValueLambda receives the same request object.
            NetworkTaskExecutor.instance!!.executeAsync(result, TokenedFoodCallback(item, callback), ConfigValueLambda(result))
    }
}
