/*
 * Handles the reply to a remote config request and reports the version found at architecture.hnn0
 * through onResult. A JSON parse failure and a fetch error both report null. retry does nothing.
 */
package ai.jalbevan.passiosdk

import org.json.JSONException
import org.json.JSONObject

internal class JalbevanVersionCallback(
    private val versionManager: ModelConfigurator,
    private val onResult: ((Int?) -> Unit)
) : ResultCallback<Any?> {
    override fun retry() {}

    override fun onSuccess(result: Any?) {
        // The cast sits outside the try and only JSONException is caught, so a non-String result
        // throws instead of reporting null.
        val r = result as String
        try {
            val json = JSONObject(r)
            val arch = json.getJSONObject("architecture")
            val version = arch.getInt("hnn0")
            val tag: String = versionManager.javaClass.simpleName
            SdkLogger.info(tag, "Remote config version: $version")
            onResult(version)
        } catch (e: JSONException) {
            val tag: String = versionManager.javaClass.simpleName
            SdkLogger.warn(tag, "Remote config parse error: " + e.message)
            onResult(null)
        }
    }

    override fun onError(message: String, errorSource: Int) {
        val tag: String = versionManager.javaClass.simpleName
        SdkLogger.warn(tag, "Remote config fetch failed: $message")
        onResult(null)
    }
}
