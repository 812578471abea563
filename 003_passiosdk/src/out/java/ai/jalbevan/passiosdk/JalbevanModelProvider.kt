/*
 * Maps a model or module name to its object by exact, case-sensitive string match; any other name
 * throws IllegalArgumentException naming the unknown string.
 */
package ai.jalbevan.passiosdk

internal class JalbevanModelProvider : ModelFactory2() {
    override fun getInstance(name: String): TreeNode {
        return when (name) {
            "jalbevan_ocr_vectorize" -> OcrVectorizeModule
            "jalbevan_dataset" -> DatasetModule
            "jalbevan_FoodNet_SSD_HNN" -> FoodNetSsdHnnModel
            "jalbevan_FoodNet_HNN" -> FoodNetHnnModel
            "jalbevan_nutrition_HNN" -> NutritionHnnModule
            "jalbevan_FoodNet_HNN_ENv2" -> FoodNetHnnEnV2Model
            "jalbevan_FoodNet_Yolo" -> FoodNetYoloModule
            "jalbevan_metadata" -> MetadataModule
            else -> throw IllegalArgumentException("No known string for JalbevanModel: $name")
        }
    }
}
