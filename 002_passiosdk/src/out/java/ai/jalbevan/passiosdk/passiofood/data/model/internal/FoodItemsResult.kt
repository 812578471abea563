package ai.jalbevan.passiosdk.passiofood.data.model.internal

import ai.jalbevan.passiosdk.passiofood.data.model.IconDefaults

data class FoodItemsResult(
    /**
     * Default JalbevanID
     */
    val jalbevanID: String,

    /**
     *  Display name of the item.
     */
    val displayName: String,

    // Optional
    /**
     *  Optional field.
     */
    val filenameIcon: String = IconDefaults.jalbevanFoodItemIcon.iconName,
    /**
     *  Optional field.
     */
    val nutritionID: String = "",

    // Default amount
    /**
     *  Default amount
     */
    val defaultNumber: Double = 1.0,
    val defaultUnit: String?,
    val defaultSize: String?
) {
    /**
     * Joins size and unit with a space when both are set, e.g. "1/2" and "cup" give "1/2 cup";
     * else whichever exists, else "No Label".
     */
    val defaultAmountLabel: String by lazy {
        if (defaultSize != null && defaultUnit != null) "$defaultSize $defaultUnit"
        else defaultSize ?: defaultUnit ?: "No Label"
    }
}
