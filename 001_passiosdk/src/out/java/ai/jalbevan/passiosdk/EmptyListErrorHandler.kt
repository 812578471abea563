/*
 * Turns any exception into an empty ingredient list passed to the wrapped callback.
 */
package ai.jalbevan.passiosdk

internal class EmptyListErrorHandler(private val callback: (List<JalbevanIngredient>) -> Unit) : Function1<Exception, Unit> {
    override fun invoke(it: Exception) {
        callback(
            emptyList()
        )
    }
}
