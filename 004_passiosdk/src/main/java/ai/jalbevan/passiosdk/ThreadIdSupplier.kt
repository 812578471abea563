package ai.jalbevan.passiosdk

import kotlin.jvm.internal.Lambda

/**
 * Lazy supplier for the source's "threadId" string.
 */
internal class ThreadIdSupplier(val source: LazyJsonModel) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? = source.getString("threadId")
}
