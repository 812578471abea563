package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class DayNumberGetter(private val json: CachedJsonRecord) : Function0<Int?> {

    /**
     * getInt throws if "dayNumber" is missing or not numeric, so this never yields null.
     */
    override operator fun invoke() = (json as JSONObject).getInt("dayNumber")
}
