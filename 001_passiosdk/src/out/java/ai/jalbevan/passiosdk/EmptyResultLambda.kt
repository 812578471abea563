package ai.jalbevan.passiosdk

internal class EmptyResultLambda(val callback: OnceBiCallback) : () -> Unit {
    /**
     * Both lists are empty, giving the callback a result with no items.
     */
    override fun invoke() {
        callback.invoke(emptyList(), emptyList())
    }
}
