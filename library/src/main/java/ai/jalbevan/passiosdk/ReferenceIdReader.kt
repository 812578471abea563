/*
 * Reads the required "referenceId" string of its BrandJson on each call.
 */
package ai.jalbevan.passiosdk

internal class ReferenceIdReader(
    private val outerKlass: BrandJson
) : Function0<String> {
    override fun invoke(): String {
        return outerKlass.getString("referenceId")
    }
}
