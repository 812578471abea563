/*
 * Returns the "scoredName" string of the wrapped BrandJson on each call.
 */
package ai.jalbevan.passiosdk

internal class ScoredNameGetter(private val json: BrandJson): () -> String {
    override fun invoke(): String = json.getString("scoredName")
}
