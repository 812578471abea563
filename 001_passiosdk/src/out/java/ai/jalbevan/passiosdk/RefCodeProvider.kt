/*
 * Reads refCode as a string, substituting an empty string when it is missing.
 */
package ai.jalbevan.passiosdk

internal class RefCodeProvider(private val json: LazyJsonRecord) : Function0<Any?> {
    override fun invoke(): Any = JsonUtils.getStringOrNull(json, "refCode") ?: ""
}
