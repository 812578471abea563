/*
 * Callback contract through which token budget updates are delivered to an implementer.
 */
package ai.jalbevan.passiosdk.passiofood

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanTokenBudget

interface JalbevanAccountListener {

    fun onTokenBudgetUpdate(tokenBudget: JalbevanTokenBudget)
}
