package ai.jalbevan.passiosdk

import kotlin.jvm.internal.Lambda

/**
 * Lazy supplier for the item's "iconId" string.
 */
internal class IconIdSupplier(val source: SearchResponseItem) : Lambda<Any?>(0),
    () -> Any? {
    override fun invoke(): Any? =  source.getString("iconId")
}
