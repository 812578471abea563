/*
 * Parses the origin array through OriginFactory, giving null when it is missing or malformed.
 */
package ai.jalbevan.passiosdk

// Provider for origin field
internal class OriginProvider2(private val source: LazyJsonObject4) : Function0<Any?> {
    override fun invoke(): Any? = JsonUtils.parseListOrNull(source, "origin", OriginFactory)
}
