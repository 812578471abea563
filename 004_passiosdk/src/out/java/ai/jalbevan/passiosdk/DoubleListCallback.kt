package ai.jalbevan.passiosdk

/**
 * toString shows only the callback, not the value passed to CallbackType.
 */
internal data class DoubleListCallback(val callback: DoubleListCompletionHandler) : CallbackType(0) {
    override fun toString(): String = "DoubleList(callback=$callback)"
}
