/*
 * Supplies the "preparation" value of the source JSON as a nullable string through
 * JsonUtils.getStringOrNull.
 */
package ai.jalbevan.passiosdk

internal class PreparationGetter(private val source: LazyJsonObject3) : () -> String? {
    override fun invoke(): String? {
        return JsonUtils.getStringOrNull(source, "preparation")
    }
}
