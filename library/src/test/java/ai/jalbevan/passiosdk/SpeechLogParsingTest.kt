/*
 * Feeds a speech reply with two action groups to SpeechRecognitionCallback.onSuccess and checks
 * the models that its lambda receives.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanLogAction
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanSpeechRecognitionModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpeechLogParsingTest {

    /**
     * Builds one recognised food as JSON, with the name placed in every name field and "ref-"
     * followed by the name as its ref code.
     */
    private fun item(name: String) = """{"ingredientName":"$name","portionSize":"1 piece","weightGrams":50,
        "refCode":"ref-$name","shortName":"$name","displayName":"$name","brandName":"","iconId":"i","score":1,
        "scoredName":"$name","labelId":"l","type":"synonym","resultId":"r","nutritionPreview":{"portion":{"name":"piece",
        "quantity":1,"weight":{"unit":"g","value":50}},"calories":70,"carbs":1,"protein":6,"fat":5,"fiber":0}}"""

    @Test
    fun everyItemOfAnActionBecomesAModelWithThatActionsLogActionMealTimeAndDate() {
        var models: List<JalbevanSpeechRecognitionModel> = emptyList()
        SpeechRecognitionCallback("two eggs and toast for breakfast") { models = it }.onSuccess(
            """[{"action":"Add","mealTime":"Breakfast","date":"2024-05-01","items":[${item("egg")},${item("toast")}]},
               {"action":"delete","mealTime":"brunch","date":"","items":[]}]"""
        )

        // Only the first group yields models: the second has no items, so its "delete" action and
        // "brunch" meal time produce nothing, and the mixed-case "Add" and "Breakfast" must map to
        // ADD and BREAKFAST.
        assertEquals(listOf("egg", "toast"), models.map { it.advisorInfo.recognisedName })
        models.forEach {
            assertEquals(JalbevanLogAction.ADD, it.action)
            assertEquals(JalbevanMealTime.BREAKFAST, it.mealTime)
            assertEquals("2024-05-01", it.date)
        }
    }
}
