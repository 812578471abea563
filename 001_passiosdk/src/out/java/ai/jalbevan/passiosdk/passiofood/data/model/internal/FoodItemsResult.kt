/*
 * Holds a food item's identifiers, name, icon and default serving, with a label built lazily from
 * size and unit.
 */
package ai.jalbevan.passiosdk.passiofood.data.model.internal

import ai.jalbevan.passiosdk.passiofood.data.model.IconDefaults

data class FoodItemsResult(
    val jalbevanID: String,
    val displayName: String,
    val filenameIcon: String = IconDefaults.jalbevanFoodItemIcon.iconName,
    val nutritionID: String = "",
    val defaultNumber: Double = 1.0,
    val defaultUnit: String?,
    val defaultSize: String?
) {
    val defaultAmountLabel: String by lazy {
        // Size "1" with unit "cup" gives "1 cup"; either one alone is used as is; neither gives
        // "No Label".
        if (defaultSize != null && defaultUnit != null)
            "$defaultSize $defaultUnit"
        else
            defaultSize ?: defaultUnit ?: "No Label"
    }
}
