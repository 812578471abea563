package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class ProfileValueGetter(
    private val owner: HeaderProfileJson
) : () -> String {

    override fun invoke(): String {
        // owner must be a JSONObject. getString throws if "profileValue" is missing.
        return (owner as JSONObject).getString("profileValue")
    }
}
