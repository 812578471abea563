/*
 * Returns the food's tags as a string list, or null when no array is found.
 */
package ai.jalbevan.passiosdk

internal class TagsProvider(private val json: FoodJson):()-> Any? {
    override fun invoke(): Any? {
        val arr = JsonUtils.getJSONArrayOrNull(json,"tags")
        return if (arr!=null) JsonUtils.toStringList(arr) else null
    }
}
