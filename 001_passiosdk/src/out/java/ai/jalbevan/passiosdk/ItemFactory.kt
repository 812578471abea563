/*
 * Turns one item's JSON string into a food item; the items getter uses it as its element factory.
 */
package ai.jalbevan.passiosdk

object ItemFactory : (String) -> FoodItemJson2 {
    override fun invoke(itemJson: String): FoodItemJson2 {
        return FoodItemJson2(itemJson)
    }
}
