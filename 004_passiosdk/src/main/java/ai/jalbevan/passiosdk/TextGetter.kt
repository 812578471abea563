package ai.jalbevan.passiosdk

/**
 * Supplies the optional "text" string of a brand item; null when the key is absent.
 */
internal class TextGetter(private val json: BrandJson) : () -> String? {
    override fun invoke(): String? = JsonUtils.getStringOrNull(json, "text")
}
