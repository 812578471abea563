/*
 * Reads the optional "licenseCopy" string from the config, which may be null.
 */
package ai.jalbevan.passiosdk

class LicenseCopyGetter(private val json: LazyConfigJson) : Function0<String?> {
    override fun invoke(): String? {
        return LazyHelper.getStringOrNull(json, "licenseCopy")
    }
}
