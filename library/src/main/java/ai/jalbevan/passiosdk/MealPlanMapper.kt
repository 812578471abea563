/*
 * Converts a parsed SessionJson and its nested, lazily parsed objects into the
 * JalbevanGeneratedMealPlan model. The session's token becomes the constraints, expiry becomes the
 * shopping items and userId becomes the days. Each day's four meal slots go through
 * toMealPlanRecipes, and every macros object goes through toMacros. Missing collections become
 * empty lists and missing macro values become 0.0, so only constraints can be null in the result.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlan
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlanConstraints
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlanDay
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlanMacros
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlanRecipe
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlanShoppingItem

internal fun SessionJson.toGeneratedMealPlan(): JalbevanGeneratedMealPlan {
    // constraints stays null when the session has no token.
    val constraints = token?.let { token ->
        JalbevanGeneratedMealPlanConstraints(
            token.constraintsLookup.value,
            token.macrosGetter.value.toMacros()
        )
    }
    // stepsLazy and itemsLazy must hold values, because a null in either throws
    // NullPointerException from the !! operator.
    val shopping = expiry?.map {
        JalbevanGeneratedMealPlanShoppingItem(
            it.stepsLazy.value!!,
            it.mealLazy.value,
            it.itemsLazy.value!!
        )
    } ?: emptyList()
    val days = userId?.map { day ->
        JalbevanGeneratedMealPlanDay(
            day.breakfastLazy.value?.valueLazy?.value.toMealPlanRecipes(),
            day.lunchLazy.value?.valueLazy?.value.toMealPlanRecipes(),
            day.dinnerLazy.value?.valueLazy?.value.toMealPlanRecipes(),
            day.snackLazy.value?.valueLazy?.value.toMealPlanRecipes(),
            day.macrosLazy.value.toMacros()
        )
    } ?: emptyList()
    return JalbevanGeneratedMealPlan(constraints, shopping, days)
}

internal fun List<PreparationSource>?.toMealPlanRecipes(): List<JalbevanGeneratedMealPlanRecipe> {
    // A null recipe list, or a null ingredient list inside a recipe, maps to an empty list rather
    // than null.
    return this?.map {
        val title = it.nameLazy.value
        val tags = it.preparationLazy.value
        val macros = it.macrosLazy.value.toMacros()
        val items = it.ingredientsLazy.value?.map { v ->
            // Falls back to the English name when no local name is set
            val hasLocalName = v.shortName.isNotEmpty()
            // hasLocalName is also passed to JalbevanFoodDataInfo, so callers can tell which name
            // was used; an empty shortName selects displayName and sets the flag to false.
            val name = if (hasLocalName) {
                v.shortName
            } else {
                v.displayName
            }
            JalbevanFoodDataInfo(
                v.refCodeLazy.value, name, v.brandName, v.iconId,
                v.scoreLazy.value, v.scoredName,
                v.labelId, v.type,
                v.resultId, hasLocalName,
                SearchPreviewMapper.toSearchPreview(v.nutritionPreviewLazy.value),
                v.tagsLazy.value
            )
        } ?: emptyList()
        JalbevanGeneratedMealPlanRecipe(title, tags, items, macros)
    } ?: emptyList()
}

/**
 * Each field falls back to 0.0 when the receiver or that field is null; the six values fill the
 * JalbevanGeneratedMealPlanMacros parameters by position, in the order servings, nutrients,
 * ingredients, photos, origin, tags.
 */
internal fun LazyParsedJsonObject?.toMacros() = JalbevanGeneratedMealPlanMacros(
    this?.servingsLazy?.value ?: .0,
    this?.nutrientsLazy?.value ?: .0,
    this?.ingredientsLazy?.value ?: .0,
    this?.photosLazy?.value ?: .0,
    this?.originLazy?.value ?: .0,
    this?.tagsLazy?.value ?: .0
)
