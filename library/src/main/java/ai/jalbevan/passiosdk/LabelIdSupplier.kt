/*
 * Returns the required "labelId" string of the brand label.
 */
package ai.jalbevan.passiosdk

internal class LabelIdSupplier(
    private val label: BrandJson
) : () -> String {

    override fun invoke(): String = label.getString("labelId")
}
