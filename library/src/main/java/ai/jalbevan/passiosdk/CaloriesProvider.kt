/*
 * Supplies whatever calories() returns for the held JalbevanNutrients each time it is invoked.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

// Provider for calories
internal class CaloriesProvider(private val nutrients: JalbevanNutrients) : Function0<Any?> {
    override fun invoke(): Any? = nutrients.calories()
}
