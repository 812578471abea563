/*
 * Builds food metadata from a JsonFoodItem response and finds the license text of an "openfood"
 * origin. fromResponse starts from an all-null object and copies each response field, so missing
 * parts stay null.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.JsonFoodItem

data class JalbevanFoodMetadata(
        var foodOrigins: List<JalbevanFoodOrigin>? = null,
        var barcode: String? = null,
        var ingredientsDescription: String? = null,
        var tags: List<String>? = null,
        var concerns: List<Int>? = null) {

    /**
     * Uses the first origin whose source is exactly "openfood"; returns null if there are no
     * origins, none match, or the match has no license.
     */
    fun openFoodLicense(): String? {
        return foodOrigins?.find {
            it.source == "openfood"
        }?.licenseCopy
    }

    companion object {
        internal fun fromResponse(result: JsonFoodItem?): JalbevanFoodMetadata {
            val metadata = JalbevanFoodMetadata()
            if (result == null) return metadata
            result.origins.value?.let {
                // Every origin gets the same licenseCopy, taken from result.licenseCopy.value.
                metadata.foodOrigins = it.map { origin ->
                    JalbevanFoodOrigin(origin.id, origin.source, result.licenseCopy.value)
                }
            }
            // Barcode and ingredients stay null when the response has no branded part.
            metadata.barcode = result.branded.value?.productCodeLazy?.value
            metadata.ingredientsDescription = result.branded.value?.ingredientsLazy?.value
            metadata.tags = result.tags.value
            metadata.concerns = result.concerns.value
            return metadata
        }
    }

}
