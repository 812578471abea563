package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.LazyConfigJson
import ai.jalbevan.passiosdk.ProductJson

/**
 * Jalbevan Food Metadata
 * model for food metadata
 * @property foodOrigins the origins of the food
 * @property barcode the barcode
 * @property ingredientsDescription the ingredients
 * @property tags list of tags
 * @property concerns list of concerns
 */
data class JalbevanFoodMetadata(
    /**
     * The [JalbevanFoodOrigin] list.
     */
    var foodOrigins: List<JalbevanFoodOrigin>? = null,

    /**
     * The barcode.
     */
    var barcode: String? = null,
    /**
     * The ingredients.
     */
    var ingredientsDescription: String? = null,

    var tags: List<String>? = null,

    var concerns: List<Int>? = null
) {

    /**
     * License copy of the first origin whose source is "openfood", if any.
     */
     fun openFoodLicense(): String?{
          // The match on "openfood" is exact and case-sensitive. Null when there are no origins,
          // no match, or no license copy.
          return foodOrigins?.firstOrNull { it.source == "openfood"}?.licenseCopy
    }

    companion object{

        fun fromResponse(result: LazyConfigJson?): JalbevanFoodMetadata {
            val metadata = JalbevanFoodMetadata()
            // A null response still yields a metadata object, with every field null.
            if(result == null ) return metadata

            // Every origin gets the same licenseCopy, taken from the response rather than from the
            // origin. A missing origins list leaves foodOrigins null, not empty.
            metadata.foodOrigins = result.origins.value?.map { origin ->
                JalbevanFoodOrigin(
                    id = origin.secondaryLazy.value,
                    source = origin.primaryLazy.value,
                    licenseCopy = result.licenseCopy.value
                )
            }

            val product: ProductJson? = result.product.value
            metadata.barcode = product?.productCode?.value
            metadata.ingredientsDescription = result.product.value?.source?.value

            metadata.tags = result.tags.value

            metadata.concerns = result.concerns.value

            return metadata
        }
    }
}
