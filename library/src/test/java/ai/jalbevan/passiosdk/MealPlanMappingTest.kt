package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MealPlanMappingTest {

    @Test
    fun mealTimeWordsMapToTheirMealTimes() {
        val words = listOf("breakfast", "lunch", "dinner", "snack")
        assertEquals(JalbevanMealTime.values().toList(), words.map { MealTimeParser.parseMealTime(it) })
        assertEquals(words, JalbevanMealTime.values().map { it.mealName })
        assertEquals(true, runCatching { MealTimeParser.parseMealTime("Lunch") }.isFailure)
    }

    @Test
    fun mealPlanListMapsEachEntryOrGivesNothing() {
        var plans: List<JalbevanMealPlan>? = null
        val fetcher = MealPlanFetcher2 { plans = it }
        fetcher.onSuccess("""[{"mealPlanTitle":"Keto","mealPlanLabel":"keto","macroTargets":{"carbs":5,"protein":25,"fat":70}}]""")
        assertEquals(listOf(JalbevanMealPlan("Keto", "keto", 5, 25, 70)), plans)
        // One entry without its macro targets empties the whole answer.
        fetcher.onSuccess("""[{"mealPlanTitle":"Keto","mealPlanLabel":"keto","macroTargets":{"carbs":5,"protein":25,"fat":70}},
            {"mealPlanTitle":"Vegan","mealPlanLabel":"vegan"}]""")
        assertEquals(emptyList<JalbevanMealPlan>(), plans)
    }
}
