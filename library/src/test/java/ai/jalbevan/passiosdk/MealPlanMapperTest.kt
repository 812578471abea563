/*
 * Parses one generated meal plan through SessionJson.toGeneratedMealPlan and checks that each part
 * lands in its own field: constraints, shopping list, the meals of each day and the day's macros.
 * The only day has just a breakfast, so the test also covers meal slots missing from the JSON,
 * which come back as empty lists.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlanMacros
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlanShoppingItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MealPlanMapperTest {

    @Test
    fun generatedPlanKeepsMealsShoppingListAndMacrosApart() {
        val oats = """{"refCode":"r1","displayName":"Rolled oats","shortName":"oats","brandName":"",
            "iconId":"i1","score":0.9,"scoredName":"oats","labelId":"l1","type":"reference","resultId":"x",
            "nutritionPreview":{"calories":150,"carbs":27,"protein":5,"fat":3,"fiber":4,
            "portion":{"name":"cup","quantity":0.5,"weight":{"unit":"g","value":80}}}}"""
        val plan = SessionJson("""{
            "constraints":{"constraints":{"diet":"vegan"},"macros":{"calories":2000}},
            "shoppingList":[{"name":"oats","portionQuantity":2,"portionSize":"cup"}],
            "mealPlanDays":[{"breakfast":{"recipes":[{"name":"Porridge","preparation":"Boil.",
              "ingredients":[$oats],"macros":{"calories":300,"protein":10,"fiber":8,"carbs":54,"fat":6,"sugar":1}}]},
              "macros":{"calories":1800}}]}""").toGeneratedMealPlan()

        // The inner constraints object becomes a map of plain values, and the macros object beside
        // it is not part of that map.
        assertEquals(mapOf<String, Any>("diet" to "vegan"), plan.constraints!!.constraints)
        // The integer portionQuantity 2 comes back as the Double 2.0.
        assertEquals(listOf(JalbevanGeneratedMealPlanShoppingItem("oats", 2.0, "cup")), plan.shoppingList)
        val day = plan.mealPlanDays.single()
        assertEquals(listOf(0, 0, 0), listOf(day.lunch.size, day.dinner.size, day.snack.size))
        val porridge = day.breakfast.single()
        // The recipe macros are compared positionally as calories, protein, fiber, carbs, fat and
        // sugar, matching 300, 10, 8, 54, 6 and 1 in the JSON.
        assertEquals(JalbevanGeneratedMealPlanMacros(300.0, 10.0, 8.0, 54.0, 6.0, 1.0), porridge.macros)
        val ingredient = porridge.ingredients.single()
        assertEquals(listOf("r1", "oats", "i1"), listOf(ingredient.refCode, ingredient.foodName, ingredient.iconID))
        // foodName is taken from shortName "oats", not from displayName "Rolled oats", and
        // isShortName records that.
        assertEquals(true, ingredient.isShortName)
        // The day's calories come from the day's own macros object (1800), not from the sum of its
        // recipes (300).
        assertEquals(1800.0, day.macros.calories, 0.0)
    }
}
