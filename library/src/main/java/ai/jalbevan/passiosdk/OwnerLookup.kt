/*
 * Reads the "owner" string from the branded info through getStringOrNull.
 */
package ai.jalbevan.passiosdk

internal class OwnerLookup(private val owner: BrandedInfoJson) : () -> String? {
    override fun invoke(): String? = JsonUtils.getStringOrNull(owner, "owner")
}
