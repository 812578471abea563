/*
 * Converts a parsed meal plan response into a JalbevanGeneratedMealPlan. toMealPlan reads the
 * constraints, the shopping list and the days from ShoppingListJson. Each day's four recipe lists
 * go through toRecipes and its nutrients through toMacros, which toRecipes also uses for each
 * recipe. Missing lists become empty lists and missing nutrient values become 0.0, while required
 * strings are cast straight from the lazy values.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlan
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlanConstraints
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlanDay
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlanMacros
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlanRecipe
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlanShoppingItem

internal object MealPlanMapper {
    fun toMealPlan(sl: ShoppingListJson): JalbevanGeneratedMealPlan {
        // Constraints are null when mealPlanDays is absent; otherwise they pair its raw map with
        // macros built from its nutrients.
        val mpd = sl.mealPlanDays.value as LazyJsonObject5?
        val mealPlanNutrients = if (mpd == null) {
            null
        } else {
            JalbevanGeneratedMealPlanConstraints(
                mpd.lazyFirst.value as Map<String, Any?>,
                MealPlanMapper.toMacros(mpd.lazySecond.value as NutrientsJson?)
            )
        }

        // A missing shopping list maps to an empty list rather than failing.
        @Suppress("USELESS_IS_CHECK")
        val sli: List<PortionJson> = sl.shoppingList.value as List<PortionJson>? ?: emptyList()

        // Name and portion size are cast to non-null String, so a null there throws; weight may be
        // null.
        val shoppingList = sli.map { item ->
            JalbevanGeneratedMealPlanShoppingItem(
                item.nameLazy.value as String,
                item.weightLazy.value as Double?,
                item.portionSizeLazy.value as String
            )
        }

        @Suppress("USELESS_IS_CHECK")
        val days: List<MealJson> = sl.items.value as List<MealJson>? ?: emptyList()

        // One plan day per entry. Its recipe lists come from source, source2, source3 and snack in
        // that order, each empty when its RecipesJson is absent, and the day's macros come from
        // source4.
        val dayList = days.map { mealJson ->
            JalbevanGeneratedMealPlanDay(
                MealPlanMapper.toRecipes((
                        (mealJson.source.value as RecipesJson?)
                            ?.recipes?.value as List<LazyJsonObject3>?
                        )),
                MealPlanMapper.toRecipes(
                    (mealJson.source2.value as RecipesJson?)?.recipes?.value as List<LazyJsonObject3>?
                ),
                MealPlanMapper.toRecipes(
                    (mealJson.source3.value as RecipesJson?)?.recipes?.value as List<LazyJsonObject3>?
                ),
                MealPlanMapper.toRecipes(
                    (mealJson.snack.value as RecipesJson?)?.recipes?.value as List<LazyJsonObject3>?
                ),
                MealPlanMapper.toMacros(mealJson.source4)
            )
        }

        return JalbevanGeneratedMealPlan(
            mealPlanNutrients,
            shoppingList,
            dayList
        )
    }

    /**
     * Maps each recipe to its two strings, its food list and its macros; a null list returns an
     * empty list.
     */
    fun toRecipes(recipeList: List<LazyJsonObject3>?): List<JalbevanGeneratedMealPlanRecipe> {
        @Suppress("USELESS_IS_CHECK")
        val recipeList = recipeList as List<LazyJsonObject3>? ?: return emptyList()

        // For each food, isUpc is true only when SdkPreferences.sessionToken is null or "en" and
        // the barcode is not blank; then the barcode replaces the description as the second field.
        // Example: token null with a non-blank barcode gives true; a token of any other value
        // gives false.
        return recipeList.map { recipeJson ->
            JalbevanGeneratedMealPlanRecipe(
                recipeJson.lazyFirst.value as String,
                recipeJson.lazyThird.value as String,
                (recipeJson.lazySecond.value as List<FoodJson>?)?.map { ij ->
                    val isUpc =
                        if ((SdkPreferences.sessionToken != null && SdkPreferences.sessionToken != "en") ||
                            ij.barcode.isBlank()
                        ) false else true
                    // Weight must be a Number and is turned into a Double; a recipe without a food
                    // list gets an empty list.
                    JalbevanFoodDataInfo(
                        ij.title.value as String,
                        if (isUpc) ij.barcode else ij.description,
                        ij.category,
                        ij.subtitle,
                        (ij.weight.value as Number).toDouble(),
                        ij.thumbnailUrl,
                        ij.imageUrl,
                        ij.brandName,
                        ij.servingUnit,
                        isUpc,
                        SearchNutritionPreviewMapper.toPreview(ij.nutrients.value as NutritionPreviewResult),
                        ij.ingredients.value as List<String>,
                        ij.tags.value as List<String>
                    )
                } ?: emptyList(),
                MealPlanMapper.toMacros((recipeJson.lazyFourth.value as NutrientsJson?))
            )
        }
    }

    /**
     * Each of the six values falls back to 0.0 when the nutrients, the field or its value is null,
     * so a null argument yields all zeros.
     */
    fun toMacros(e: NutrientsJson?): JalbevanGeneratedMealPlanMacros {
        val energy = (e?.energy?.value as Double?) ?: 0.0
        val protein = (e?.protein?.value as Double?) ?: 0.0
        val carbohydrate = (e?.carbohydrate?.value as Double?) ?: 0.0
        val cholesterol = (e?.cholesterol?.value as Double?) ?: 0.0
        val sodium = (e?.sodium?.value as Double?) ?: 0.0
        val sugar = (e?.sugar?.value as Double?) ?: 0.0
        return JalbevanGeneratedMealPlanMacros(energy, protein, carbohydrate, cholesterol, sodium, sugar)
    }
}
