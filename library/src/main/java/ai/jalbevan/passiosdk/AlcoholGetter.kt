/*
 * Zero-argument function that returns the alcohol value of the wrapped JalbevanNutrients on every
 * call.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanNutrients
import kotlin.jvm.functions.Function0

class AlcoholGetter(
    private val source: JalbevanNutrients
) : Function0<Any?> {

    override fun invoke(): Any? {
        return source.alcohol()
    }
}
