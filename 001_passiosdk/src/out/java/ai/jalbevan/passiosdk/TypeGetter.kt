/*
 * Returns the "type" string of a search result, throwing when it is absent.
 */
package ai.jalbevan.passiosdk

class TypeGetter(private val foodSearchJson: FoodSearchJson) : Function0<String> {
    override fun invoke(): String {
        return foodSearchJson.getString("type")
    }
}
