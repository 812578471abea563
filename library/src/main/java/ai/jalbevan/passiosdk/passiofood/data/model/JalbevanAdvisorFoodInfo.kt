/*
 * Describes one advisor-recognised food with its portion and gram weight; foodDataInfo and
 * packagedFoodItem default to null, but productCode must be passed even when it is null.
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
    val resultType: JalbevanFoodResultType
)
