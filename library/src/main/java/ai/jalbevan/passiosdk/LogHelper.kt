package ai.jalbevan.passiosdk

object LogHelper {
    // Fails with the expression's name when the value is null, then logs prefix + suffix as an error.
    @JvmStatic
    fun logError(value: String?, expression: String, prefix: String?, suffix: String?, tag: String) {
        if (value == null) {
            throw NullPointerException("$expression must not be null")
        }
        // A null prefix or suffix becomes the text "null" in the concatenated message.
        PasLog.error(tag, prefix + suffix)
    }
}
