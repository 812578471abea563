package ai.jalbevan.passiosdk

internal class UsageReader(private val json: LazyJsonObject) : () -> Usage? {
    override fun invoke(): Usage? {
        // Built through ReferenceFactory2; the result is nullable.
        return JsonUtils.getObjectOrNull(json, "usage", ReferenceFactory2)
    }

}
