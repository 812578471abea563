/*
 * Builds food items from UPC and search JSON, changes their serving through setQuantityAndUnit or
 * setWeightGrams, and checks that nutrientsSelectedSize and the ingredient weights follow the new
 * amount. The last test covers UnitMass arithmetic across units.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.JsonFoodItem
import ai.jalbevan.passiosdk.SearchResponseItem
import ai.jalbevan.passiosdk.passiofood.data.measurement.Grams
import ai.jalbevan.passiosdk.passiofood.data.measurement.Kilograms
import ai.jalbevan.passiosdk.passiofood.data.measurement.UnitMass
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JalbevanFoodItemTest {

    @Test
    fun upcItemScalesNutrientsToTheChosenServing() {
        val item = JalbevanFoodItem.fromUPCResponse(JsonFoodItem("""{"id":"upc1","name":"Oat bar","refCode":"ref1",
            "portions":[{"name":"bar","quantity":1,"weight":{"unit":"g","value":40}}],
            "nutrients":[{"id":1603211196544,"amount":10,"nutrient":{"unit":"g"}},
              {"amount":200,"nutrient":{"shortName":"calories","unit":"kcal"}},
              {"id":1603211196579,"amount":2000,"nutrient":{"unit":"mcg"}}],
            "branded":{"owner":"Acme","productCode":"0123","ingredients":"oats"}}"""))
        // For this UPC item, details holds the branded owner, and the first ingredient's barcode
        // holds the product code.
        assertEquals(listOf("upc1", "ref1", "Acme"), listOf(item.id, item.refCode, item.details))
        assertEquals("0123", item.ingredients[0].metadata.barcode)

        assertEquals(true, item.setQuantityAndUnit(2.0, "bar"))
        // Nutrient amounts are per 100 g, and two 40 g bars weigh 80 g, so 10 g becomes 8 g, 200
        // kcal becomes 160 kcal, and 2000 mcg (0.002 g) becomes 0.0016 g.
        val nutrients = item.nutrientsSelectedSize()
        assertEquals(8.0, nutrients.protein()!!.gramsValue(), 1e-9)
        assertEquals(160.0, nutrients.calories()!!.kcalValue(), 1e-9)
        assertEquals(0.0016, nutrients.iron()!!.gramsValue(), 1e-12)
    }

    @Test
    fun newWeightKeepsTheIngredientShares() {
        // Each ingredient's only portion is "gram" at 1 g, so its quantity sets its weight, and
        // its fat amount is per 100 g.
        fun ingredient(id: String, grams: Int, fat: Int) = """{"id":"$id","name":"$id",
            "portions":[{"name":"gram","quantity":$grams,"weight":{"unit":"g","value":1}}],
            "nutrients":[{"amount":$fat,"nutrient":{"shortName":"fat","unit":"g"}}]}"""
        val item = JalbevanFoodItem.fromSearchResponse(SearchResponseItem("""{"displayName":"Salad",
            "internalName":"salad","iconId":"ic","type":"recipe","internalId":"s1","portions":[],
            "ingredients":[${ingredient("a", 30, 10)},${ingredient("b", 70, 20)}]}"""), false)
        assertEquals("Salad", item.name)
        // Fat is 10 x 0.30 + 20 x 0.70 = 3 + 14 = 17 g for the 100 g recipe.
        assertEquals(17.0, item.nutrientsSelectedSize().fat()!!.gramsValue(), 1e-9)

        // Going to 200 g keeps the 30:70 split, giving 60 g and 140 g, and doubles the fat to 34
        // g.
        item.setWeightGrams(200.0)
        assertEquals(listOf(60.0, 140.0), item.ingredients.map { it.weight().gramsValue() })
        assertEquals(34.0, item.nutrientsSelectedSize().fat()!!.gramsValue(), 1e-9)
    }

    @Test
    fun spoonPortionAlsoOffersCupAndTeaspoon() {
        val item = JalbevanFoodItem.fromUPCResponse(JsonFoodItem("""{"id":"h1","name":"Honey",
            "portions":[{"name":"tbsp","quantity":1,"weight":{"unit":"g","value":15}}],"nutrients":[]}"""))
        // Only a 15 g tbsp portion is given, yet cup and tsp are accepted: a cup weighs 240 g,
        // which is 16 tablespoons, and 3 tsp weigh 15 g, which is one tablespoon.
        assertEquals(true, item.setQuantityAndUnit(1.0, "cup"))
        assertEquals(240.0, item.amount.weightGrams(), 1e-9)
        assertEquals(true, item.setQuantityAndUnit(3.0, "tsp"))
        assertEquals(15.0, item.amount.weightGrams(), 1e-9)
    }

    @Test
    fun selectedSizeNutrientsAreForTheSelectedPortion() {
        fun ingredient(id: String, grams: Int, fat: Int) = """{"id":"$id","name":"$id",
            "portions":[{"name":"gram","quantity":$grams,"weight":{"unit":"g","value":1}}],
            "nutrients":[{"amount":$fat,"nutrient":{"shortName":"fat","unit":"g"}}]}"""
        // A 250 g bowl of a recipe whose ingredients, 30 g and 70 g, sum to 100 g: 17 g of fat per 100 g.
        val item = JalbevanFoodItem.fromSearchResponse(SearchResponseItem("""{"displayName":"Bowl",
            "internalName":"bowl","iconId":"ic","type":"recipe","internalId":"b1",
            "portions":[{"name":"bowl","quantity":1,"weight":{"unit":"g","value":250}}],
            "ingredients":[${ingredient("a", 30, 10)},${ingredient("b", 70, 20)}]}"""), false)
        // The bowl portion is selected, so the weight is 250 g and the fat is 17 g per 100 g x 2.5
        // = 42.5 g.
        assertEquals(250.0, item.amount.weightGrams(), 1e-9)
        assertEquals(42.5, item.nutrientsSelectedSize().fat()!!.gramsValue(), 1e-9)
    }

    @Test
    fun massesOfDifferentUnitsAddUpInGrams() {
        // 1 kg + 500 g must equal 1500 g, and 1.5 kg / 2000 g = 1500 / 2000 = 0.75, a plain ratio
        // with the units cancelled.
        val sum = UnitMass(Kilograms, 1.0) + UnitMass(Grams, 500.0)
        assertEquals(UnitMass(Grams, 1500.0), sum)
        assertEquals(0.75, UnitMass(Kilograms, 1.5) / UnitMass(Grams, 2000.0), 1e-12)
    }
}
