/*
 * Reads the "labelId" string; getString throws if it is absent.
 */
package ai.jalbevan.passiosdk

internal class ReadLabelId(private val source: MealTimeEntryJson) : Function0<String> {
    override fun invoke(): String {
        return source.getString("labelId")
    }
}
