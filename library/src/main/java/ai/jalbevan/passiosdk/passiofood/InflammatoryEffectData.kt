/*
 * Holds one food nutrient amount with its inflammatory effect score.
 */
package ai.jalbevan.passiosdk.passiofood

data class InflammatoryEffectData(
	val foodName: String,
	val nutrient: String,
	val amount: Double,
	val unit: String,
	val inflammatoryEffectScore: Double
)
