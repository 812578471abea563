/*
 * Checks that mergeComponents turns pairs of a food item and an optional component name into a
 * list. An item without a name stays as it is, and items sharing a name become one item that holds
 * them as ingredients.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MealMetadataUtilsTest {

    /**
     * Each item has one gram portion of the given quantity and 10 g protein, and is built through
     * fromUPCResponse from JSON.
     */
    private fun item(id: String, grams: Int) = JalbevanFoodItem.fromUPCResponse(JsonFoodItem("""{"id":"$id",
        "name":"$id","portions":[{"name":"gram","quantity":$grams,"weight":{"unit":"g","value":1}}],
        "nutrients":[{"amount":10,"nutrient":{"shortName":"protein","unit":"g"}}]}"""))

    @Test
    fun itemsOfOneComponentMergeIntoOneItemOfTheirSummedWeight() {
        val merged = MealMetadataUtils.mergeComponents(arrayListOf(
            item("tea", 200) to null, item("bread", 100) to "sandwich", item("cheese", 50) to "sandwich"))
        assertEquals(listOf("tea", "sandwich"), merged.map { it.name })
        val sandwich = merged[1]
        assertEquals(listOf("bread", "cheese"), sandwich.ingredients.map { it.name })
        assertEquals(150.0, sandwich.amount.weightGrams(), 1e-9)
        // The result is 15 g rather than 10 + 10, so each item's protein counts in proportion to
        // its weight: 100 g of bread gives 10 and 50 g of cheese gives 5.
        assertEquals(15.0, sandwich.nutrientsSelectedSize().protein()!!.gramsValue(), 1e-9)
    }
}
