/*
 * Describes one recognised food: name, portion text, gram weight and result type, plus optional
 * nutrition data, packaged item, product code, meal and component names.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo

data class JalbevanAdvisorFoodInfo(
    val recognisedName: String,
    val portionSize: String,
    val weightGrams: Double,
    val foodDataInfo: JalbevanFoodDataInfo? = null,
    val packagedFoodItem: JalbevanFoodItem? = null,
    val productCode: String?,
    val resultType: JalbevanFoodResultType,
    val mealName: String?,
    val componentName: String?
)
