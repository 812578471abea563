/*
 * Returns the "dataType" string from the JSON, or null when it is missing.
 */
package ai.jalbevan.passiosdk

internal class DataTypeReader(private val json: SourcedJson) : () -> String? {
    override fun invoke(): String? {
        return JsonUtils.getStringOrNull(json, "dataType")
    }

}
