/*
 * Returns the item's "refCode" via JsonUtils.getStringOrNull, so the result may be null.
 */
package ai.jalbevan.passiosdk

internal class SearchItemRefCodeGetter(
    private val item: SearchResponseItem,
) : () -> String? {

    override fun invoke(): String? {
        return JsonUtils.getStringOrNull(item, "refCode")
    }
}
