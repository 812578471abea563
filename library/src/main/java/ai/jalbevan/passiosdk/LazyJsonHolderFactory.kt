/*
 * Wraps a raw JSON string in a new LazyJsonHolder on each call.
 */
package ai.jalbevan.passiosdk

internal object LazyJsonHolderFactory : (String) -> LazyJsonHolder {

    override fun invoke(json: String): LazyJsonHolder = LazyJsonHolder(json)
}
