/*
 * Passes the list's size to TensorInitializer.createFloatMatrix and returns the result. It serves
 * as a lazy() initializer.
 */
package ai.jalbevan.passiosdk

internal class NutrientCountSupplier(
    private val items: List<Any?>
) : () -> Any? {

    override fun invoke(): Any? {
        val rows = items.size
        return TensorInitializer.createFloatMatrix(rows)
    }
}
