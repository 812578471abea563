package ai.jalbevan.passiosdk

internal class LazyJsonModel(json: String) : LazyJsonObject(json) {
    /**
     * Each field is built on first access. Default lazy mode synchronizes that first read.
     */
    val firstLazy = lazy(ThreadIdSupplier(this))
    val secondLazy = lazy(MessageIdGetter(this))
    val thirdLazy = lazy(ContentGetter(this))
    val fourthLazy = lazy(ContentToolHintsProvider(this))

    val threadId: String
        get() = firstLazy.value

    val messageId: String
        get() = secondLazy.value

    val content: String
        get() = thirdLazy.value

    val contentToolHints: List<String>?
        get() = fourthLazy.value
}
