/*
 * Parses JSON text and, at construction, runs checkBooleanField on timeSpent, foundJalbevanIDs,
 * enabled and photos.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class UsageStatsJson(json: String) : JSONObject(json) {

    init {
        checkBooleanField("timeSpent")
        checkBooleanField("foundJalbevanIDs")
        checkBooleanField("enabled")
        checkBooleanField("photos")
    }

}
