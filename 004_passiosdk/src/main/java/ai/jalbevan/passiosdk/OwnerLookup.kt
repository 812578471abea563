package ai.jalbevan.passiosdk

internal class OwnerLookup(private val owner: LazyJsonObject6) : () -> String? {
    /**
     * Deferred read of the "owner" field, which may yield null.
     */
    override fun invoke(): String? = JsonUtils.getStringOrNull(owner, "owner")
}
