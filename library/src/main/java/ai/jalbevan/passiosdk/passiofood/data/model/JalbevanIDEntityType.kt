package ai.jalbevan.passiosdk.passiofood.data.model

 /**
 * Defines the enum values for the type of underlying entity which is represented by an node
 *
 * group - A group of nodes.
 * item - The node represents a food item.
 * recipe - The node represents a recipe.
 * barcode - The node represents a barcode scan result.
 * packagedFoodCode - The node represents packaged food code scan result.
 * favorite - Favorites entity.
 * nutritionFacts - The node represents nutrition facts scan result.
 */
enum class JalbevanIDEntityType(val value: String) {
    /**
     * These values match the strings accepted by fromString.
     */
    group("group"),
    item("item"),
    recipe("recipe"),
    barcode("barcode"),
    packagedFoodCode("packagedFoodCode"),
    favorite("favorite"),
    nutritionFacts("nutritionFacts");

    companion object {
        /**
         * Matching is exact and case-sensitive. Any other string, including an empty one, throws a
         * RuntimeException.
         */
        fun fromString(entityTypeString: String): JalbevanIDEntityType {
        return when (entityTypeString) {
            "group" -> group
            "item" -> item
            "recipe" -> recipe
            "barcode" -> barcode
            "packagedFoodCode" -> packagedFoodCode
            "favorite" -> favorite
            "nutritionFacts" -> nutritionFacts
            else -> throw RuntimeException("No known entity type: $entityTypeString")
        }
    }}
}
