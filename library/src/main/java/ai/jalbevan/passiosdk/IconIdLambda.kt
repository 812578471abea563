/*
 * Reads the item's "iconId" string and returns null when the key is absent.
 */
package ai.jalbevan.passiosdk

internal class IconIdLambda(private val item: JsonFoodItem) : () -> String? {
    override fun invoke(): String? {
        return item.getStringOrNull("iconId")
    }

}
