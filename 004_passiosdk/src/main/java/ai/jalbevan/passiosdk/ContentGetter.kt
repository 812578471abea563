package ai.jalbevan.passiosdk

internal class ContentGetter(private val jsonObject: LazyJsonModel) : Function0<String> {
    override fun invoke(): String {
        // Lazy initializer that reads the content field from the wrapped JSON model.
        return this.jsonObject.getString("content")
    }
}
