/*
 * A data class wrapping a single callback, with a toString that shows only that callback.
 */
package ai.jalbevan.passiosdk

internal data class SingleCallbackHolder<T>(val callback: (T) -> Unit) : AbstractBase(0) {

    override fun toString(): String {
        return "Single(callback=$callback)"
    }
}
