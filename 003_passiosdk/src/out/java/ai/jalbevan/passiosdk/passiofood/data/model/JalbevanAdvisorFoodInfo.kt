/*
 * Holds one recognised food item from an advisor reply: its name, portion text, gram weight and
 * result type, plus optional food data or a packaged item. Text output, hashing and equality each
 * cover all six fields in declaration order.
 */
package ai.jalbevan.passiosdk.passiofood.data.model

import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo

data class JalbevanAdvisorFoodInfo(
    val recognisedName: String,
    val portionSize: String,
    val weightGrams: Double,
    val foodDataInfo: JalbevanFoodDataInfo? = null,
    val packagedFoodItem: JalbevanFoodItem? = null,
    val resultType: JalbevanFoodResultType
) {

    /**
     * Builds the text in constructor order; a null foodDataInfo or packagedFoodItem is written as
     * "null" rather than failing.
     */
    override fun toString(): String = StringBuilder("JalbevanAdvisorFoodInfo(")
        .append("recognisedName=").append(recognisedName)
        .append(", portionSize=").append(portionSize)
        .append(", weightGrams=").append(weightGrams)
        .append(", foodDataInfo=").append(foodDataInfo)
        .append(", packagedFoodItem=").append(packagedFoodItem)
        .append(", resultType=").append(resultType)
        .append(')')
        .toString()

    override fun hashCode(): Int {
        var result = 0
        // Each step multiplies the running total by 31 and adds one field's hash, so field order
        // changes the result, and a null optional adds 0. For example, hashes 5 then 2 give 0*31+5
        // = 5, then 5*31+2 = 157.
        result = result * 31 + recognisedName.hashCode()
        result = result * 31 + portionSize.hashCode()
        result = result * 31 + weightGrams.hashCode()
        result = result * 31 + (foodDataInfo?.hashCode() ?: 0)
        result = result * 31 + (packagedFoodItem?.hashCode() ?: 0)
        result = result * 31 + resultType.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Null or any other type is unequal; the checks below stop at the first field that
        // differs.
        if (other !is JalbevanAdvisorFoodInfo) return false
        if (this.recognisedName != other.recognisedName) return false
        if (this.portionSize != other.portionSize) return false
        if (this.weightGrams != other.weightGrams) return false
        if (this.foodDataInfo != other.foodDataInfo) return false
        if (this.packagedFoodItem != other.packagedFoodItem) return false
        if (this.resultType != other.resultType) return false
        return true
    }

}
