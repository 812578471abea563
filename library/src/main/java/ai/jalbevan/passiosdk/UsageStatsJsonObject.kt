/*
 * Parses JSON and, during construction, runs checkBooleanField on four keys in fixed order.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class UsageStatsJsonObject(json: String) : JSONObject(json) {
    init {
        checkBooleanField("timeSpent")
        checkBooleanField("foundJalbevanIDs")
        checkBooleanField("enabled")
        checkBooleanField("photos")
    }
}
