package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlan
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlanConstraints
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlanDay
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlanMacros
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlanRecipe
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlanShoppingItem

/**
 * Missing parts of the session never become null lists. Only constraints can be null, and only
 * when there is no token. Shopping items and days fall back to empty lists.
 */
fun JalbevanMealPlanSession.toGeneratedMealPlan(): JalbevanGeneratedMealPlan {
    val constraints = token?.let { token ->
        JalbevanGeneratedMealPlanConstraints(
            token.count,
            token.calories.toMacros()
        )
    }
    val shopping = generated?.map {
        JalbevanGeneratedMealPlanShoppingItem(
            it.label,
            it.quantity,
            it.units
        )
    } ?: emptyList()
    // Each meal slot may be null independently. A null slot gives an empty recipe list, not a
    // missing day.
    val days = meals?.map { day ->
        JalbevanGeneratedMealPlanDay(
            day.breakfast?.list.toMealPlanRecipes(),
            day.lunch?.list.toMealPlanRecipes(),
            day.dinner?.list.toMealPlanRecipes(),
            day.snacks?.list.toMealPlanRecipes(),
            day.macros.toMacros()
        )
    } ?: emptyList()
    return JalbevanGeneratedMealPlan(constraints, shopping, days)
}

/**
 * A null receiver or null components gives an empty list rather than null.
 */
internal fun List<PreparationSource>?.toMealPlanRecipes(): List<JalbevanGeneratedMealPlanRecipe> {
    return this?.map {
        val title = it.title
        val tags = it.tags
        val macros = it.calories.toMacros()
        val items = it.components?.map { v ->
            // Falls back to the English name when no local name is set
            val hasLocalName = v.localName().isNotEmpty()
            val name = if (hasLocalName) {
                v.localName()
            } else {
                v.englishName()
            }
            // hasLocalName is passed along so the result records which of the two names was
            // chosen.
            JalbevanFoodDataInfo(
                v.jalbevanID, name, v.type(), v.brand(),
                v.calories.toDouble(), v.quantity(),
                v.units(), v.grams(),
                v.servingSizeLabel(), hasLocalName,
                v.tags.toSearchPreview(),
                v.alternatives
            )
        } ?: emptyList()
        JalbevanGeneratedMealPlanRecipe(title, tags, items, macros)
    } ?: emptyList()
}

/**
 * Every missing source or field becomes 0.0, so an absent value cannot be told apart from a real
 * zero.
 */
internal fun Calories?.toMacros() = JalbevanGeneratedMealPlanMacros(
    this?.recommend ?: .0,
    this?.consume ?: .0,
    this?.diff ?: .0,
    this?.target ?: .0,
    this?.progress ?: .0,
    this?.weight ?: .0
)
