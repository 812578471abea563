/*
 * Lazily returns the refCode string, or an empty string when it is absent.
 */
package ai.jalbevan.passiosdk

internal class RefCodeProvider(private val parser: BrandJson) : Function0<String> {
    override fun invoke(): String {
        return JsonUtils.getStringOrNull(parser, "refCode") ?: ""
    }

}
