/*
 * Returns the wrapped product JSON's name value, or null through getStringOrNull.
 */
package ai.jalbevan.passiosdk

internal class ProductNameReader(
    private val json: ProductJsonObject
) : Function0<String?> {

    override operator fun invoke(): String? {
        return json.getStringOrNull("name")
    }
}
