/*
 * Builds a metadata record from a search result item by copying its origins, barcode, ingredient
 * text and tags, and later finds the license text of the first origin whose source is openfood.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.FoodItemJson3

data class JalbevanFoodMetadata(
    var foodOrigins: List<JalbevanFoodOrigin>? = null,
    var barcode: String? = null,
    var ingredientsDescription: String? = null,
    var tags: List<String>? = null
) {
    companion object {
        fun fromSearchResult(result: FoodItemJson3?): JalbevanFoodMetadata {
            val jalbevanFoodMetadata = JalbevanFoodMetadata()
            // A null result yields an instance with all four fields null.
            if (result == null) return jalbevanFoodMetadata
            result.origin?.let { origins ->
                val list = mutableListOf<JalbevanFoodOrigin>()
                origins.forEach {
                    // Every origin gets the result's single licenseCopy, so all origins share one
                    // license text.
                    list.add(
                        JalbevanFoodOrigin(
                            id = it.id,
                            source = it.source,
                            licenseCopy = result.licenseCopy
                        )
                    )
                }
                jalbevanFoodMetadata.foodOrigins = list
            }
            jalbevanFoodMetadata.barcode = result.branded.barcode
            jalbevanFoodMetadata.ingredientsDescription = result.branded.ingredients
            jalbevanFoodMetadata.tags = result.tags
            return jalbevanFoodMetadata
        }
    }

    fun openFoodLicense(): String? {
        // Returns null when foodOrigins is null or no origin has source openfood.
        return this.foodOrigins?.firstOrNull { it.source == "openfood" }?.licenseCopy
    }
}
