/*
 * Reads "name" through JsonUtils.getStringOrNull, so the result may be null.
 */
package ai.jalbevan.passiosdk

internal class ReadName(private val source: NutritionJson) : Function0<String?> {
    override fun invoke(): String? {
        return JsonUtils.getStringOrNull(source, "name")
    }
}
