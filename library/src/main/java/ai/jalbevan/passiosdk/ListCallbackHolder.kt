package ai.jalbevan.passiosdk

/**
 * Wraps a list callback (one that gets an empty list when the SDK is not ready) and passes 0 to AbstractBase.
 */
data class ListCallbackHolder<T>(
    val callback: (List<T>) -> Unit
) : AbstractBase(0) {

    override fun toString(): String = "ListNonNull(callback=$callback)"
}
