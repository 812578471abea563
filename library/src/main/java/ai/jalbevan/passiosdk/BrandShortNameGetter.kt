/*
 * Returns the "shortName" string of the wrapped BrandJson on each call.
 */
package ai.jalbevan.passiosdk

internal class BrandShortNameGetter(private val json: BrandJson): () -> String {
    override fun invoke(): String = json.getString("shortName")
}
