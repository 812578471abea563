/*
 * Getter returning vitaminB12Added() from its JalbevanNutrients as an untyped value.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients

class VitaminB12AddedNutrientGetter(private val nutrientsOwner: JalbevanNutrients) : Function0<Any?> {
	override fun invoke(): Any? = nutrientsOwner.vitaminB12Added()
}
