package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MealComponentMergeTest {

    private fun food(name: String, grams: Int) = JalbevanFoodItem.fromUPCResponse(JsonFoodItem("""{"id":"$name",
        "name":"$name","portions":[{"name":"gram","quantity":$grams,"weight":{"unit":"g","value":1}}],
        "nutrients":[{"amount":1,"nutrient":{"shortName":"fat","unit":"g"}}],"branded":{"ingredients":"$name"}}"""))

    @Test
    fun itemsOfOneComponentBecomeOneItemNamedAfterIt() {
        val merged = MealMetadataUtils.mergeComponents(
            arrayListOf(food("broth", 100) to "soup", food("tea", 200) to null, food("noodles", 50) to "soup")
        )

        assertEquals(listOf("tea", "soup"), merged.map { it.name })
        val soup = merged[1]
        assertEquals(listOf("broth", "noodles"), soup.ingredients.map { it.name })
        assertEquals(150.0, soup.ingredientWeight().gramsValue(), 1e-9)
    }
}
