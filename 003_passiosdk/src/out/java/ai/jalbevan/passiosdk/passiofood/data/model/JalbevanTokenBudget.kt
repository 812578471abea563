package ai.jalbevan.passiosdk.passiofood.data.model

/**
 * @param apiName API name.
 * @param tokensUsed Tokens used.
 * @param periodUsage Total tokens consumed in the current period.
 * @param budgetCap Budget cap in the current period.
 */
data class JalbevanTokenBudget(
    val apiName: String,
    val tokensUsed: Int,
    val periodUsage: Long,
    val budgetCap: Long
) {
    /**
     * Fraction of the current period usage relative to the budget cap.
     */
    fun usedPercent(): Float = periodUsage.toFloat() / budgetCap.toFloat()
}
