/*
 * Callback that receives a non-null JalbevanTokenBudget through onTokenBudget.
 */
package ai.jalbevan.passiosdk;

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanTokenBudget;

import org.jetbrains.annotations.NotNull;

public interface TokenBudgetListener {
   void onTokenBudget(@NotNull JalbevanTokenBudget budget);
}
