/*
 * Holds a food item's id, display name, icon, nutrition id and default amount, and joins its
 * optional size and unit into one label.
 */
package ai.jalbevan.passiosdk.passiofood.data.model.internal

import ai.jalbevan.passiosdk.passiofood.data.model.IconDefaults

internal data class FoodItemsResult(
    val jalbevanID: String,
    val displayName: String,
    val filenameIcon: String = IconDefaults.jalbevanFoodItemIcon.iconName,
    val nutritionID: String = "",
    val defaultNumber: Double = 1.0,
    val defaultUnit: String?,
    val defaultSize: String?
) {
    /**
     * Computed once on first read and cached; defaultNumber is not part of it, so size "2" with
     * unit "cup" gives "2 cup".
     */
    val defaultAmountLabel by lazy {
        if (defaultSize != null && defaultUnit != null) {
            "$defaultSize $defaultUnit"
        } else {
            // With only one present, that one is used alone; with neither, the label is "No
            // Label".
            defaultSize ?: defaultUnit ?: "No Label"
        }
    }
}
