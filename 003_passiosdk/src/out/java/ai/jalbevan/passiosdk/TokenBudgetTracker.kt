/*
 * Keeps one process-wide record of token budgets. Each recorded budget is sent to the current
 * listener, if one is set, and then added to tokenBudgets.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanTokenBudget

internal object TokenBudgetTracker {
    private var listener: TokenBudgetListener? = null
    val tokenBudgets = mutableListOf<JalbevanTokenBudget>()

    fun setListener(listener: TokenBudgetListener?) { this.listener = listener }

    fun recordTokenBudget(apiName: String, tokenLimit: Int, remaining: Long, reset: Long) {
        val tokenBudget = JalbevanTokenBudget(
            apiName = apiName,
            tokenLimit = tokenLimit,
            remaining = remaining,
            reset = reset
        )
        // The listener runs before the add, so tokenBudgets does not yet hold this budget while
        // the listener is running.
        listener?.onTokenBudget(tokenBudget)
        tokenBudgets.add(tokenBudget)
    }
}
