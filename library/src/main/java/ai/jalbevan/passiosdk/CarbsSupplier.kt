/*
 * Reads the NutritionPreview's "carbs" field as a Double on each call.
 */
package ai.jalbevan.passiosdk

import kotlin.jvm.internal.Lambda

internal class CarbsSupplier(val json: NutritionPreview) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? = json.getDouble("carbs")
}
