/*
 * Holds a serving amount and a weight amount, each with its unit; any of the four may be null.
 */
package ai.jalbevan.passiosdk

internal data class OcrServingSize(
    val servingQuantity: Double?,
    val servingUnit: String?,
    val weightQuantity: Double?,
    val weightUnit: String?,
) {
    override fun toString(): String =
        "OCRServingSize(servingQuantity=$servingQuantity, servingUnit=$servingUnit, " +
            "weightQuantity=$weightQuantity, weightUnit=$weightUnit)"
}
