/*
 * Supplies the portionSize string from a search entry when invoked.
 */
package ai.jalbevan.passiosdk

internal class PortionSizeProvider(private val json: SearchEntry):()-> Any? {
    override fun invoke(): Any? {
        return json.getString("portionSize")
    }
}
