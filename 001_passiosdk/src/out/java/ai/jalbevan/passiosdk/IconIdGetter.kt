/*
 * Each call looks up the "iconId" string of a config object.
 */
package ai.jalbevan.passiosdk

class IconIdGetter(private val config: LazyConfigJson) : () -> String? {
    override fun invoke(): String? {
        return JsonUtils.getStringOrNull(config, "iconId")
    }
}
