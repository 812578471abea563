/*
 * Holds a food item's source origins, barcode, ingredients text and tags, filled from a
 * search-result item by the companion factory, and exposes the licence text of its "openfood"
 * origin.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.FoodItemJson

data class JalbevanFoodMetadata(
    var foodOrigins: List<JalbevanFoodOrigin>? = null,
    var barcode: String? = null,
    var ingredientsDescription: String? = null,
    var tags: List<String>? = null,
) {

    fun openFoodLicense(): String? {
        // Takes the first origin whose source equals "openfood", giving null when there are no
        // origins or no match.
        return foodOrigins?.find { "openfood" == it.source }?.licenseCopy
    }

    companion object {

        fun fromSearchResult(foodItem: FoodItemJson?): JalbevanFoodMetadata {
            val instance = JalbevanFoodMetadata()
            // A null item yields an instance with every field null.
            foodItem ?: return instance

            foodItem.origin?.let {
                // Every origin receives the same item-level licence text.
                instance.foodOrigins = it.map { origin -> JalbevanFoodOrigin(
                    id = origin.id,
                    source = origin.source,
                    licenseCopy = foodItem.licenseCopy)
                }
            }
            instance.barcode = foodItem.branded.barcode
            instance.ingredientsDescription = foodItem.branded.ingredients
            instance.tags = foodItem.tags
            return instance
        }
    }

}
