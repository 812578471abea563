/*
 * Returns the advisor item's "portionSize" value as a non-null string.
 */
package ai.jalbevan.passiosdk

internal class PortionSizeReader(private val json: AdvisorItemJson) : () -> String {
    override fun invoke(): String {
        return json.getString("portionSize")
    }

}
