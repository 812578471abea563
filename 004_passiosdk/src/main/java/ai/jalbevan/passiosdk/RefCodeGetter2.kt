package ai.jalbevan.passiosdk

internal class RefCodeGetter2(
    private val item: SearchResponseItem,
) : () -> String? {

    override fun invoke(): String? {
        // Returns null when refCode cannot be read.
        return JsonUtils.getStringOrNull(item, "refCode")
    }
}
