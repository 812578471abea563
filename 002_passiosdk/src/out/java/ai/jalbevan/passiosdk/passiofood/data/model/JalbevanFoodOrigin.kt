/*
 * Holds one food source's id, source name and optional license text.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

data class JalbevanFoodOrigin(
    val id: String = "",
    val source: String = "",
    val licenseCopy: String? = null
)
