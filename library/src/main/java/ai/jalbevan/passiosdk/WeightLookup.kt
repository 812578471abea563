/*
 * Reads the portion's "weight" entry through getObjectOrNull with PortionWeightJsonFactory.
 */
package ai.jalbevan.passiosdk

internal class WeightLookup(private val source: FoodPortionJson) : () -> PortionWeightJson? {
    override fun invoke(): PortionWeightJson? =
        getObjectOrNull(source, "weight", PortionWeightJsonFactory)
}
