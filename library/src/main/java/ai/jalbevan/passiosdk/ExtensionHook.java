package ai.jalbevan.passiosdk;

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanTokenBudget;

/**
 * One implementation may sit in RegistryHolder.hook; it receives each token budget read from the
 * usage headers of an answer.
 */
public interface ExtensionHook {
    void onTokenBudgetUsage(JalbevanTokenBudget usage);
}
