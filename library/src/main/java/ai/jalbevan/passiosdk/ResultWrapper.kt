/*
 * Placeholder that holds a OnceCallback; its toString prints as Result(callback=...).
 */
package ai.jalbevan.passiosdk

internal data class ResultWrapper(val callback: OnceCallback<*>) : AbstractPlaceholder() {
    override fun toString() = "Result(callback=$callback)"
}
