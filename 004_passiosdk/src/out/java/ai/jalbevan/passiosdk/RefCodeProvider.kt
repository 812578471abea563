package ai.jalbevan.passiosdk

class RefCodeProvider(private val parser: BrandJson) : Function0<String> {
    override fun invoke(): String {
        // When the refCode lookup gives null, an empty string is returned, so callers never see
        // null.
        return getStringOrNull(parser, "refCode") ?: ""
    }

}
