/*
 * Parses a JSON string and, during construction, runs checkBooleanField on four named fields in
 * order.
 */
package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class ValidatedJsonObject(json: String) : JSONObject(json) {
    init {
        checkBooleanField("timeSpent")
        checkBooleanField("foundJalbevanIDs")
        checkBooleanField("enabled")
        checkBooleanField("photos")
    }
}
