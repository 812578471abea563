/*
 * Reads the "value" number from a LazyValueJson as a nullable Double through
 * JsonUtils.getDoubleOrNull.
 */
package ai.jalbevan.passiosdk

internal class JsonValueGetter(private val json: LazyValueJson) : () -> Double? {
    override fun invoke(): Double? {
        return JsonUtils.getDoubleOrNull(json, "value")
    }
}
