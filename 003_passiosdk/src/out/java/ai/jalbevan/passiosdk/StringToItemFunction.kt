package ai.jalbevan.passiosdk

/**
 * Turns a type string into a ProductInfo built from that string.
 */
internal object StringToItemFunction: (String) -> ProductInfo {

    override fun invoke(type: String): ProductInfo {
        return ProductInfo(type)
    }
}
