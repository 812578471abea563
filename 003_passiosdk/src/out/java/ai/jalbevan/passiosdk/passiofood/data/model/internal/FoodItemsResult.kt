/*
 * Holds one food result with its identifier, name, icon file name, nutrition ID and default
 * serving, and builds a text label for that serving from its optional size and unit. Equality and
 * hashing cover all seven constructor values.
 */
package ai.jalbevan.passiosdk.passiofood.data.model.internal

import ai.jalbevan.passiosdk.passiofood.data.model.IconDefaults

internal data class FoodItemsResult constructor(
    val jalbevanID: String,
    val displayName: String,
    val filenameIcon: String = IconDefaults.jalbevanFoodItemIcon.iconName,
    val nutritionID: String = "",
    val defaultNumber: Double = 1.0,
    val defaultUnit: String?,
    val defaultSize: String?
) {

    /**
     * Built once, on first read, and the number is left out. Size "large" with unit "slice" gives
     * "large slice", unit "cup" alone gives "cup", and both null give "No Label".
     */
    val defaultAmountLabel: String by lazy {
        when {
            defaultSize == null -> defaultUnit ?: "No Label"
            defaultUnit == null -> defaultSize
            else -> "$defaultSize $defaultUnit"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FoodItemsResult) return false
        if (jalbevanID != other.jalbevanID) return false
        if (displayName != other.displayName) return false
        if (filenameIcon != other.filenameIcon) return false
        if (nutritionID != other.nutritionID) return false
        if (defaultNumber != other.defaultNumber) return false
        if (defaultUnit != other.defaultUnit) return false
        if (defaultSize != other.defaultSize) return false
        return true
    }

    /**
     * Mixes the fields in the same order as equals, with factor 31. A null unit or size adds 0,
     * and the lazy label takes no part here or in equals.
     */
    override fun hashCode(): Int {
        var result = jalbevanID.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + filenameIcon.hashCode()
        result = 31 * result + nutritionID.hashCode()
        result = 31 * result + defaultNumber.hashCode()
        result = 31 * result + (defaultUnit?.hashCode() ?: 0)
        result = 31 * result + (defaultSize?.hashCode() ?: 0)
        return result
    }

}
