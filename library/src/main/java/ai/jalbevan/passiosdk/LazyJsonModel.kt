/*
 * Exposes the thread id, message id, content and tool hints of a JSON message. Each value is
 * parsed from this object on first access and cached by its Lazy afterwards.
 */
package ai.jalbevan.passiosdk

internal class LazyJsonModel(json: String) : LazyJsonObject(json) {
    val threadIdLazy = lazy(ThreadIdSupplier(this))
    val messageIdLazy = lazy(MessageIdGetter(this))
    val contentLazy = lazy(ContentGetter(this))
    val contentToolHintsLazy = lazy(ContentToolHintsProvider(this))

    val threadId: String
        get() = threadIdLazy.value

    val messageId: String
        get() = messageIdLazy.value

    val content: String
        get() = contentLazy.value

    val contentToolHints: List<String>?
        get() = contentToolHintsLazy.value
}
