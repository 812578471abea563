/*
 * Resolves a model name, such as the prefix of a cached file name, to its FoodModel object through
 * a fixed table of seven names; any other name, including one differing only in case, throws
 * IllegalArgumentException.
 */
package ai.jalbevan.passiosdk

class ModelRegistry : ModelProvider() {
    override fun findModel(name: String): FoodModel {
        return when (name) {
            "jalbevan_nutrition_HNN" -> NutritionHnnFileType
            "jalbevan_FoodNet_SSD_HNN" -> SsdHnnModel.INSTANCE
            "jalbevan_FoodNet_HNN" -> FoodNetHnnModel.INSTANCE
            "jalbevan_FoodNet_HNN_ENv2" -> HnnEnV2Model.INSTANCE
            "jalbevan_FoodNet_Yolo" -> YoloModel.INSTANCE
            "jalbevan_metadata" -> MetadataNameProvider.INSTANCE
            "jalbevan_dataset" -> DatasetNameProvider.INSTANCE
            else -> throw IllegalArgumentException("No known string for JalbevanModel: $name")
        }
    }
}
