/*
 * Returns the "dayTitle" string of the wrapped record on each call.
 */
package ai.jalbevan.passiosdk

internal class DayTitleGetter(private val json: CachedJsonRecord): () -> String {
    override fun invoke(): String = json.getString("dayTitle")
}
