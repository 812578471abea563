/*
 * Holds one optional listener and a log of token budgets. Each record call builds a
 * JalbevanTokenBudget, passes it to the listener if one is set, then appends it to budgetLog.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanTokenBudget

object TokenBudgetTracker {
    private var budgetListener: TokenBudgetListener? = null
    val budgetLog = mutableListOf<JalbevanTokenBudget>()

    fun setBudgetListener(listener: TokenBudgetListener?) {
        budgetListener = listener
    }

    fun recordTokenBudget(
        apiName: String,
        responseCode: Int,
        usedTokens: Long,
        leftTokens: Long
    ) {
        val budget = JalbevanTokenBudget(apiName, responseCode, usedTokens, leftTokens)
        budgetListener?.onTokenBudget(budget)
        budgetLog.add(budget)
    }
}
