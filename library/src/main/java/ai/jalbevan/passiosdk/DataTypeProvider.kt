/*
 * Supplies the optional dataType string of a JSON object when invoked.
 */
package ai.jalbevan.passiosdk

internal class DataTypeProvider(private val json: LazyJsonObject): () -> Any? {
    override fun invoke(): Any? {
        return JsonUtils.getStringOrNull(json,"dataType")
    }

}
