/*
 * One source record of a food item, with optional licence text.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

data class JalbevanFoodOrigin(
    val id: String = "",
    val source: String = "",
    val licenseCopy: String? = null
)
