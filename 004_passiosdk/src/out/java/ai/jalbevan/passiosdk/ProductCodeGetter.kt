package ai.jalbevan.passiosdk

import kotlin.jvm.functions.Function0

class ProductCodeGetter(
    private val productNode: LazyJsonObject6
) : Function0<String?> {

    /**
     * Reads productCode from the captured node again on every invocation.
     */
    override fun invoke(): String? {
        return PropertyReader.getStringOrNull(productNode, "productCode")
    }
}
