/*
 * Function object that wraps a JSON string in a LazyParsedJsonObject.
 */
package ai.jalbevan.passiosdk

internal object LazyParsedJsonObjectFactory : (String) -> LazyParsedJsonObject {

    override fun invoke(p0: String): LazyParsedJsonObject {
        return LazyParsedJsonObject(p0)
    }
}
