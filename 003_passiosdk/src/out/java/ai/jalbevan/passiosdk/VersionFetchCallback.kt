/*
 * Turns a remote config reply into a model version number. Success parses the integer at
 * architecture.hnn0 and passes it on; a failed request or a parse error logs a warning and passes
 * null instead. onComplete does nothing, so onVersionResult is called only from onSuccess or
 * onError.
 */
package ai.jalbevan.passiosdk

import org.json.JSONException
import org.json.JSONObject

internal class VersionFetchCallback(
    private val versionManager: JalbevanVersionManager,
    private val onVersionResult: (Int?) -> Unit
) : ResultCallback<String> {

    override fun onError(message: String, code: Int) {
        PasLog.warn(versionManager::class.java.simpleName, "Remote config fetch failed: $message")
        onVersionResult(null)
    }

    override fun onComplete() {
    }

    override fun onSuccess(result: String) {
        val jsonString = result
        try {
            val json = JSONObject(jsonString)
            val evalJson = json.getJSONObject("architecture")
            // getJSONObject and getInt throw JSONException when a key is missing or the value has
            // the wrong type; the catch below turns that into null.
            val eval: Int = evalJson.getInt("hnn0")
            PasLog.info(versionManager::class.java.simpleName, "Remote config version: $eval")
            onVersionResult(eval)
        } catch (e: JSONException) {
            PasLog.warn(versionManager::class.java.simpleName, "Remote config parse error: ${e.message}")
            onVersionResult(null)
        }
    }
}
