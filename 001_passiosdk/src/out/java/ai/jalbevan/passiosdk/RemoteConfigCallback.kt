/*
 * Reads the model version from a remote config response and passes it to ModelDownloadTrigger.
 * Every failure path passes null instead, so the trigger still runs and uses its fallback version.
 */
package ai.jalbevan.passiosdk

import android.util.Log

import org.json.JSONException
import org.json.JSONObject

internal class RemoteConfigCallback(
    val owner: RemoteConfigFetcher,
    val onVersionReady: ModelDownloadTrigger
) : ResultCallback2 {
    override fun onComplete() {}

    override fun onError(error: String, errorCode: Int) {
        Log.w("PAS-" + owner::class.java.simpleName, "Remote config fetch failed: $error")
        onVersionReady.invoke(null)
    }

    override fun onSuccess(result: Any) {
        val json = result as String
        try {
            // The version is the integer "hnn0" inside the "architecture" object; invalid JSON, a
            // missing key or a non-integer value throws JSONException.
            val version = JSONObject(json).getJSONObject("architecture").getInt("hnn0")
            // Info messages are only written when logging is enabled
            if (JalbevanLogger.level != 0) {
                Log.i("PAS-" + owner::class.java.simpleName, "Remote config version: $version")
            }
            onVersionReady.invoke(version)
        } catch (e: JSONException) {
            Log.w("PAS-" + owner::class.java.simpleName, "Remote config parse error: ${e.message}")
            onVersionReady.invoke(null)
        }
    }
}
