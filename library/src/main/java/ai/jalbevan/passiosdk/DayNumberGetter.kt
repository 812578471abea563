/*
 * Reads the integer dayNumber field of the cached record on each call.
 */
package ai.jalbevan.passiosdk

internal class DayNumberGetter(private val json: CachedJsonRecord) : Function0<Int?> {

    override operator fun invoke() = json.getInt("dayNumber")
}
