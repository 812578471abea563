package ai.jalbevan.passiosdk.passiofood.data.model

enum class IconDefaults(val iconName: String) {
    jalbevanRecipeIcon("jalbevanSDKRecipeIcon"),
    jalbevanFoodItemIcon("jalbevanSDKFoodItemIcon"),
    jalbevanBarcodeIcon("jalbevanSDKBarcodeIcon"),
    jalbevanBrandedIcon("jalbevanSDKBrandedIcon"),
    jalbevanNutritionIcon("jalbevanSDKNutritionIcon"),
    ;

    companion object {
        /**
         * There is no else branch, so every JalbevanIDEntityType must be mapped here. Group, item
         * and favorite share the food item icon.
         */
        fun entityTypeToIcon(entityType: JalbevanIDEntityType): IconDefaults = when (entityType) {
            JalbevanIDEntityType.barcode -> jalbevanBarcodeIcon
            JalbevanIDEntityType.recipe -> jalbevanRecipeIcon
            JalbevanIDEntityType.packagedFoodCode -> jalbevanBrandedIcon
            JalbevanIDEntityType.nutritionFacts -> jalbevanNutritionIcon
            JalbevanIDEntityType.group, JalbevanIDEntityType.item, JalbevanIDEntityType.favorite -> jalbevanFoodItemIcon
        }
    }
}
