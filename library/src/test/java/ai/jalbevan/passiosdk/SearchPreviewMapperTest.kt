/*
 * Parses a search reply with ParsedJsonObject and checks that SearchPreviewMapper turns the
 * nutrition preview of its one result into a JalbevanSearchNutritionPreview.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanSearchNutritionPreview
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchPreviewMapperTest {

    @Test
    fun searchResultPreviewTakesTheSuggestedQuantityAndItsWeight() {
        val response = ParsedJsonObject("""{"alternateNames":["apples"],"results":[{"refCode":"r1",
            "nutritionPreview":{"calories":52.4,"carbs":14,"protein":0.3,"fat":0.2,"fiber":2.4,
            "portion":{"name":"medium","quantity":1,"suggestedQuantity":[2,3],
            "weight":{"unit":"g","value":180}}}}]}""")
        val result = response.resultsLazy.value.single()
        assertEquals("r1", result.refCodeLazy.value)
        assertEquals(listOf("apples"), response.alternateNamesLazy.value)
        // Calories of 52.4 come out as 52, the quantity is the first suggested value, 2, rather
        // than the portion quantity of 1, and the weight is 2 x 180 g = 360 g.
        assertEquals(
            JalbevanSearchNutritionPreview(52, 14.0, 0.3, 0.2, 2.4, "medium", 2.0, "g", 360.0),
            SearchPreviewMapper.toSearchPreview(result.nutritionPreviewLazy.value)
        )
    }
}
