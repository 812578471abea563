package ai.jalbevan.passiosdk.passiofood.data.model

/**
 * A snapshot of the user's token usage and budget status for a single API.
 */
data class JalbevanTokenBudget(
    val apiName: String,
    val tokensUsed: Int,
    val periodUsage: Long,
    val budgetCap: Long
) {

    /**
     * Returns a fraction, not a percent: 50 / 200 gives 0.25. A zero budgetCap yields Infinity, or
     * NaN when usage is also zero.
     */
    fun usedPercent(): Float {
        return periodUsage.toFloat() / budgetCap.toFloat()
    }
}
