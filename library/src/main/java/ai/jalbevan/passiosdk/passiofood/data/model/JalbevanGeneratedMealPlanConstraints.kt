/*
 * Pairs free-form constraint values keyed by name with a macros object.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

data class JalbevanGeneratedMealPlanConstraints(
    val constraints: Map<String, Any>,
    val macros: JalbevanGeneratedMealPlanMacros
)
