/*
 * Reads the "tags" array as a list of strings, or returns null when the array is missing.
 */
package ai.jalbevan.passiosdk

internal class TagsReader(private val json: BrandJson) : () -> List<String>? {
    override fun invoke(): List<String>? {
        return JsonUtils.getJSONArrayOrNull(json, "tags")?.let { JsonUtils.toStringList(it) }
    }
}
