/*
 * Returns the owner's "refCode" through JsonUtils.getStringOrNull, which may be null.
 */
package ai.jalbevan.passiosdk

internal class RefCodeGetter(private val owner: JsonFoodItem) : Function0<String?> {
    override fun invoke(): String? {
        return JsonUtils.getStringOrNull(this.owner, "refCode")
    }
}
