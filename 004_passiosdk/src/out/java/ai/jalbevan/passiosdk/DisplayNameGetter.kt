package ai.jalbevan.passiosdk

/**
 * Reads "displayName" lazily, each time the getter is invoked.
 */
internal class DisplayNameGetter(val json: BrandJson) : Function0<Any?> {
    override fun invoke(): Any? {
        return json.getString("displayName")
    }
}
