/*
 * Stateless factory that builds a LazyValueJson from a JSON string.
 */
package ai.jalbevan.passiosdk

internal object LazyValueJsonConstructor : (String) -> LazyValueJson {
    override fun invoke(json: String): LazyValueJson {
        return LazyValueJson(json)
    }
}
