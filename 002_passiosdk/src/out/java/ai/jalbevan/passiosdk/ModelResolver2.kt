/*
 * Maps fixed model-name strings to singleton model instances. Matching is exact and
 * case-sensitive, and any other name throws IllegalArgumentException instead of returning a
 * default.
 */
package ai.jalbevan.passiosdk

internal class ModelResolver2 : ModelResolver() {
    override fun resolve(name: String): NamedNode {
        // Adding a model needs a new branch here, or resolving its name throws.
        return when (name) {
            "jalbevan_nutrition_HNN" -> NutritionHnnModel.instance
            "jalbevan_FoodNet_SSD_HNN" -> SsdHnnModel.instance
            "jalbevan_ocr_vectorize" -> OcrVectorizeModel.instance
            "jalbevan_FoodNet_HNN" -> FoodNetHnnModel.instance
            "jalbevan_FoodNet_HNN_ENv2" -> FoodNetHnnEnV2Model.instance
            "jalbevan_FoodNet_Yolo" -> YoloModel.instance
            "jalbevan_metadata" -> MetadataModel.instance
            "jalbevan_dataset" -> DatasetModel.instance
            else -> throw IllegalArgumentException("No known string for JalbevanModel: $name")
        }
    }
}
