/*
 * Each call reads "portionSize" from source through getStringOrNull and returns that nullable
 * String unchanged.
 */
package ai.jalbevan.passiosdk

internal class PortionSizeSupplier(private val source: LazyParsedJsonObjectTwo) : () -> String? {

    override fun invoke(): String? {
        val portion = source.getStringOrNull("portionSize")
        return portion
    }
}
