/*
 * Reads the "iconId" string; getString throws if it is absent.
 */
package ai.jalbevan.passiosdk

internal class ReadIconId(private val source: MealTimeEntryJson) : Function0<String> {
    override fun invoke(): String {
        return source.getString("iconId")
    }
}
