package ai.jalbevan.passiosdk.passiofood.data.model

/**
 *
 * @property id the origin id
 * @property source origin source
 * @property licenseCopy origin license copy
 */
data class JalbevanFoodOrigin(val id: String = "", val source: String = "", val licenseCopy: String? = null)
