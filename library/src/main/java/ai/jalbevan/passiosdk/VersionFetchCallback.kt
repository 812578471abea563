/*
 * Turns a remote config response into an optional version number. The integer at architecture.hnn0
 * goes to the callback. A failed request or a JSON parse error passes null instead, and both of
 * those paths log a warning.
 */
package ai.jalbevan.passiosdk

import android.util.Log

import org.json.JSONException
import org.json.JSONObject

internal class VersionFetchCallback(
    private val versionManager: ConfigHelper,
    private val callback: (Int?) -> Unit
) : Callback {

    override fun onError(message: String, code: Int) {
        val simpleName = versionManager.javaClass.simpleName
        Log.w("PAS-$simpleName", "Remote config fetch failed: $message")
        callback(null)
    }

    override fun onSuccess(result: Any?) {
        // The cast sits outside the try, so only a JSONException is turned into null here.
        result as String
        try {
            val json = JSONObject(result)
            val version = json.getJSONObject("architecture").getInt("hnn0")
            val simpleName = versionManager.javaClass.simpleName
            if (CounterHolder.counter != 0) {
                Log.i("PAS-$simpleName", "Remote config version: $version")
            }
            callback(version)
        } catch (e: JSONException) {
            val simpleName = versionManager.javaClass.simpleName
            Log.w("PAS-$simpleName", "Remote config parse error: ${e.message}")
            callback(null)
        }
    }

    /**
     * Nothing is needed here; the callback fires from onError or onSuccess.
     */
    override fun onComplete() {}

}
