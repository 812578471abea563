/*
 * Supplies an AdvisorItemJson's optional "mealName" when invoked, or null if it is absent.
 */
package ai.jalbevan.passiosdk

internal class MealNameLazy(private val json: AdvisorItemJson) : Function0<String?> {

    override fun invoke(): String? = json.getStringOrNull("mealName")
}
