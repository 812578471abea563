/*
 * Holds one food item's data keyed by id and name, with optional nutrition values, serving units
 * and sizes, parent and child alternatives, recipe constructor results and origins.
 */
package ai.jalbevan.passiosdk.passiofood.data.model.internal

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodOrigin
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanServingSize
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanServingUnit

/**
 * Only origins has a default, null, so every other field must be passed on construction, though
 * any nullable list may be null.
 */
internal data class FoodItemDataResult(
    val id: String,
    val name: String,
    val visualRecognition: Int,
    val children: List<JalbevanAlternativeResult>?,
    val parents: List<JalbevanAlternativeResult>?,
    val nutritionValuesResult: NutritionValuesResult?,
    val jalbevanServingUnits: List<JalbevanServingUnit>?,
    val jalbevanServingSizes: List<JalbevanServingSize>?,
    val productReference: String?,
    val recipeConstructResult: List<RecipeConstructorResult>?,
    val origins: List<JalbevanFoodOrigin>? = null
)
