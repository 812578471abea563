/*
 * Data class wrapping one callback, with a shorter Single(...) string form.
 */
package ai.jalbevan.passiosdk

internal data class CallbackSingle(val callback: (Any?) -> Any?):AbstractPlaceholder() {
    override fun toString(): String {
        return "Single(callback=$callback)"
    }
}
