package ai.jalbevan.passiosdk.passiofood.data.model

enum class IconDefaults(val iconName: String) {

    // Recipe
    jalbevanRecipeIcon("jalbevanSDKRecipeIcon"),

    // Food Item
    jalbevanFoodItemIcon("jalbevanSDKFoodItemIcon"),

    // Barcode Scanner
    jalbevanBarcodeIcon("jalbevanSDKBarcodeIcon"),

    // Packaged Food/Branded Food
    jalbevanBrandedIcon("jalbevanSDKBrandedIcon"),

    // Label / nutrition facts
    jalbevanNutritionIcon("jalbevanSDKNutritionIcon");

    companion object {
        /**
         * The when is exhaustive over JalbevanIDEntityType, so adding a new entity type stops
         * compilation until it is mapped here.
         */
        fun entityTypeToIcon(entityType: JalbevanIDEntityType): IconDefaults {
            return when (entityType) {
                // Item, group and favorite entries all share the generic food item icon.
                JalbevanIDEntityType.item,
                JalbevanIDEntityType.group,
                JalbevanIDEntityType.favorite -> {
                    jalbevanFoodItemIcon
                }

                JalbevanIDEntityType.barcode -> {
                    jalbevanBarcodeIcon
                }

                JalbevanIDEntityType.recipe -> {
                    jalbevanRecipeIcon
                }

                JalbevanIDEntityType.packagedFoodCode -> {
                    jalbevanBrandedIcon
                }

                JalbevanIDEntityType.nutritionFacts -> {
                    jalbevanNutritionIcon
                }
            }
        }
    }
}
