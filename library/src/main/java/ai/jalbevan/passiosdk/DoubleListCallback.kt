package ai.jalbevan.passiosdk

/**
 * toString shows only the callback, not the value passed to AbstractBase.
 */
internal data class DoubleListCallback(val callback: (List<Nothing>, List<Nothing>) -> Unit) : AbstractBase(0) {
    override fun toString(): String = "DoubleList(callback=$callback)"
}
