/*
 * Wraps a JSON string in a new LazyJsonObject on every call.
 */
package ai.jalbevan.passiosdk

internal object OriginFactory : Function1<String, LazyJsonObject> {
    override operator fun invoke(json: String): LazyJsonObject {
        return LazyJsonObject(json)
    }
}
