/*
 * Reads the nullable "timestamp" string from the sourced JSON on each call.
 */
package ai.jalbevan.passiosdk

internal class TimestampLookup(
    private val json: SourcedJson
) : () -> String? {
    override fun invoke(): String? = JsonUtils.getStringOrNull(json, "timestamp")
}
