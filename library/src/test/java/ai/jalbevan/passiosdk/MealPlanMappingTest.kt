/*
 * Checks the mapping of meal-plan answers: meal-time words to JalbevanMealTime, the plan-list
 * callback and the day-plan fetcher. Each callback is given raw JSON through onSuccess and hands
 * its mapped result to the lambda passed at construction, which the tests capture in a local
 * variable.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlan
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlanItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MealPlanMappingTest {

    @Test
    fun mealTimeWordsMapToTheirMealTimes() {
        val words = listOf("breakfast", "lunch", "dinner", "snack")
        // The four words map to the enum values in declaration order, and mealName gives each word
        // back, so the mapping works both ways.
        assertEquals(JalbevanMealTime.values().toList(), words.map { MealTimeParser.parseMealTime(it) })
        assertEquals(words, JalbevanMealTime.values().map { it.mealName })
        // Parsing is case-sensitive, so "Lunch" throws instead of mapping to LUNCH.
        assertEquals(true, runCatching { MealTimeParser.parseMealTime("Lunch") }.isFailure)
    }

    @Test
    fun mealPlanListMapsEachEntryOrGivesNothing() {
        var plans: List<JalbevanMealPlan>? = null
        // The same callback is used twice, and each onSuccess overwrites plans, so the second
        // assertion sees only the second answer.
        val fetcher = MealPlanListCallback { plans = it }
        fetcher.onSuccess("""[{"mealPlanTitle":"Keto","mealPlanLabel":"keto","macroTargets":{"carbs":5,"protein":25,"fat":70}}]""")
        // The carbs, protein and fat of macroTargets follow the title and label as the last three
        // constructor arguments.
        assertEquals(listOf(JalbevanMealPlan("Keto", "keto", 5, 25, 70)), plans)
        // One entry without its macro targets empties the whole answer.
        fetcher.onSuccess("""[{"mealPlanTitle":"Keto","mealPlanLabel":"keto","macroTargets":{"carbs":5,"protein":25,"fat":70}},
            {"mealPlanTitle":"Vegan","mealPlanLabel":"vegan"}]""")
        assertEquals(emptyList<JalbevanMealPlan>(), plans)
    }

    /**
     * Ingredient JSON in the search-result shape, used as the only meal entry of the lunch slot
     * below.
     */
    private val oats = """{"refCode":"r1","shortName":"oats","displayName":"Rolled oats","brandName":"","iconId":"i1",
        "score":0.9,"scoredName":"oats","labelId":"l1","type":"synonym","resultId":"res1","tags":["grain"],
        "nutritionPreview":{"portion":{"weight":{"unit":"g","value":80},"name":"cup","quantity":1},
        "calories":300,"carbs":54,"protein":10,"fat":5,"fiber":8}}"""

    @Test
    fun dayPlanMapsEachMealOfTheDay() {
        var items: List<JalbevanMealPlanItem>? = null
        // The fetcher takes the plan label and day number. Each item gets the answer's dayNumber
        // and dayTitle, and mealTimeLabel "lunch" becomes LUNCH.
        MealPlanFetcher("keto", 2) { items = it }.onSuccess("""{"dayNumber":2,"dayTitle":"Day 2",
            "meal":[{"mealTimeLabel":"lunch","mealTimeTitle":"Lunch","meal":[$oats]}]}""")
        val item = items!!.single()
        assertEquals(listOf<Any>(2, "Day 2", JalbevanMealTime.LUNCH), listOf(item.dayNumber, item.dayTitle, item.mealTime))
        // Calories come through from nutritionPreview unchanged, as the Int 300.
        assertEquals(listOf<Any>("r1", "oats", true, 300), listOf(item.meal.refCode, item.meal.foodName, item.meal.isShortName, item.meal.nutritionPreview.calories))
    }
}
