package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlanMacros
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlanShoppingItem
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

    private val oats = """{"refCode":"r1","shortName":"oats","displayName":"Rolled oats","brandName":"","iconId":"i1",
        "score":0.9,"scoredName":"oats","labelId":"l1","type":"synonym","resultId":"res1","tags":["grain"],
        "nutritionPreview":{"portion":{"weight":{"unit":"g","value":80},"name":"cup","quantity":1},
        "calories":300,"carbs":54,"protein":10,"fat":5,"fiber":8}}"""

    @Test
    fun dayPlanMapsEachMealOfTheDay() {
        var items: List<JalbevanMealPlanItem>? = null
        MealPlanFetcher("keto", 2) { items = it }.onSuccess("""{"dayNumber":2,"dayTitle":"Day 2",
            "meal":[{"mealTimeLabel":"lunch","mealTimeTitle":"Lunch","meal":[$oats]}]}""")
        val item = items!!.single()
        assertEquals(listOf<Any>(2, "Day 2", JalbevanMealTime.LUNCH), listOf(item.dayNumber, item.dayTitle, item.mealTime))
        assertEquals(listOf<Any>("r1", "oats", true, 300), listOf(item.meal.refCode, item.meal.foodName, item.meal.isShortName, item.meal.nutritionPreview.calories))
    }

    @Test
    fun generatedPlanMapsConstraintsShoppingAndDays() {
        val macros = """{"calories":2000,"protein":120,"fiber":30,"carbs":150,"fat":70,"sugar":40}"""
        val plan = SessionJson("""{"constraints":{"constraints":{"diet":"keto"},"macros":$macros},
            "shoppingList":[{"name":"oats","portionQuantity":2,"portionSize":"cup"}],
            "mealPlanDays":[{"breakfast":{"recipes":[{"name":"Porridge","preparation":"Boil","ingredients":[$oats],"macros":$macros}]},
              "macros":$macros}]}""").toGeneratedMealPlan()
        val expectedMacros = JalbevanGeneratedMealPlanMacros(2000.0, 120.0, 30.0, 150.0, 70.0, 40.0)
        assertEquals(mapOf<String, Any>("diet" to "keto"), plan.constraints!!.constraints)
        assertEquals(expectedMacros, plan.constraints!!.macros)
        assertEquals(listOf(JalbevanGeneratedMealPlanShoppingItem("oats", 2.0, "cup")), plan.shoppingList)
        val day = plan.mealPlanDays.single()
        val recipe = day.breakfast.single()
        assertEquals(listOf<Any?>("Porridge", "Boil", "oats", expectedMacros), listOf(recipe.name, recipe.preparation, recipe.ingredients.single().foodName, recipe.macros))
        assertEquals(listOf(0, 0, 0), listOf(day.lunch.size, day.dinner.size, day.snack.size))
        assertEquals(expectedMacros, day.macros)
    }
}
