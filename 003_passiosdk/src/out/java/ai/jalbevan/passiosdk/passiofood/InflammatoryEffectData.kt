/*
 * Holds one nutrient's amount and unit, plus its inflammatory effect score.
 */
package ai.jalbevan.passiosdk.passiofood

public data class InflammatoryEffectData(public val nutrient: String, public val amount: Double, public val unit: String, public val inflammatoryEffectScore: Double)
