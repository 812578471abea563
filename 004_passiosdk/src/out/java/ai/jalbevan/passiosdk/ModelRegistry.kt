package ai.jalbevan.passiosdk

class ModelRegistry : ModelProvider() {
    /**
     * Keys are the file-name prefix before the first dot. Any other name throws, so callers must
     * pass only known prefixes.
     */
    override fun findModel(name: String): FoodModel {
        return when (name) {
            "jalbevan_nutrition_HNN" -> NutritionHnnFileType
            "jalbevan_FoodNet_SSD_HNN" -> SsdHnnModel
            "jalbevan_FoodNet_HNN" -> FoodNetHnnModel
            "jalbevan_FoodNet_HNN_ENv2" -> HnnEnV2Model
            "jalbevan_FoodNet_Yolo" -> YoloModel
            "jalbevan_metadata" -> MetadataSource
            "jalbevan_dataset" -> DatasetSource
            else -> throw IllegalArgumentException("No known string for JalbevanModel: $name")
        }
    }
}
