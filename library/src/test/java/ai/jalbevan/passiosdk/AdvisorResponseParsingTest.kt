/*
 * Checks how parseAdvisorResponse turns an advisor answer's JSON into a JalbevanResult. The
 * markdown content is kept as is and is also given with its markup removed. Tool hints become a
 * list, and the foods come from a JSON array held as a string under actionResponse.data. The cast
 * to Success throws on an Error result, so such a result fails the test.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdvisorResponseParsingTest {

    @Test
    fun advisorAnswerKeepsMarkupStripsItForRawContentAndReadsTheExtractedFoods() {
        // One ingredient match: its integer weightGrams of 80 reads back as 80.0, and displayName
        // supplies foodDataInfo.foodName.
        val item = """{"ingredientName":"oats","portionSize":"1 cup","weightGrams":80,"refCode":"r1",
            "shortName":"","displayName":"Oats","brandName":"","iconId":"i1","score":0.9,"scoredName":"oats",
            "labelId":"l1","type":"synonym","resultId":"res1","tags":["grain"],
            "nutritionPreview":{"portion":{"weight":{"unit":"g","value":80},"name":"cup","quantity":1},
            "calories":300.4,"carbs":54,"protein":10,"fat":5,"fiber":8}}"""
        val answer = JSONObject()
            .put("threadId", "t1").put("messageId", "m1")
            .put("content", "## Plan\n- **Oats** with milk\n- *Tea*")
            .put("contentToolHints", JSONArray(listOf("SearchIngredientMatches")))
            .put("actionResponse", JSONObject().put("data", "[$item]"))
            .toString()

        val result = AdvisorResponseUtils.parseAdvisorResponse(AdvisorResponseUtils(), answer)

        val response = (result as JalbevanResult.Success).value
        assertEquals("## Plan\n- **Oats** with milk\n- *Tea*", response.markupContent)
        // Heading markers, list markers and both emphasis styles are dropped while line breaks
        // stay: "## Plan" becomes "Plan" and "- *Tea*" becomes "Tea".
        assertEquals("Plan\nOats with milk\nTea", response.rawContent)
        assertEquals(listOf("SearchIngredientMatches"), response.tools)
        val food = response.extractedIngredients!!.single()
        assertEquals("oats", food.recognisedName)
        assertEquals(80.0, food.weightGrams, 0.0)
        assertEquals("Oats", food.foodDataInfo!!.foodName)

        // Without actionResponse and tool hints both stay null; an answer without threadId is an error, not a throw.
        val plain = AdvisorResponseUtils.parseAdvisorResponse(AdvisorResponseUtils(), """{"threadId":"t1","messageId":"m1","content":"Hi"}""")
        assertNull((plain as JalbevanResult.Success).value.extractedIngredients)
        assertNull(plain.value.tools)
        assertTrue(AdvisorResponseUtils.parseAdvisorResponse(AdvisorResponseUtils(), """{"messageId":"m1","content":"Hi"}""") is JalbevanResult.Error)
    }
}
