package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class UsageStatsJsonObject(json: String) : JSONObject(json) {
    /**
     * Each listed field is checked as a boolean when the JSON is parsed.
     */
    init {
        JsonUtils.checkBooleanField(this, "timeSpent")
        JsonUtils.checkBooleanField(this, "foundJalbevanIDs")
        JsonUtils.checkBooleanField(this, "enabled")
        JsonUtils.checkBooleanField(this, "photos")
    }
}
