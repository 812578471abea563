package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo

/**
 * Structure to represent the combined food detection result
 *
 * @property recognisedName recognised food name.
 * @property portionSize portion size.
 * @property weightGrams weight in grams.
 * @property foodDataInfo food data info, if available.
 * @property packagedFoodItem packaged food item, if available.
 * @property resultType food detection data source.
 *
 * @see JalbevanFoodDataInfo see the object fields specification.
 * @see JalbevanFoodItem see the object fields specification.
 */
data class JalbevanAdvisorFoodInfo(
    val recognisedName: String,
    val portionSize: String,
    val weightGrams: Double,
    val foodDataInfo: JalbevanFoodDataInfo? = null,
    val packagedFoodItem: JalbevanFoodItem? = null,
    val resultType: JalbevanFoodResultType
)
