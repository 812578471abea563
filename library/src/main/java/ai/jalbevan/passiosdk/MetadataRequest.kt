/*
 * Once a token arrives, sends an authorized GET for host plus path with the metadata name as the
 * metadata query parameter. It runs on the shared network executor, and the reply goes to an
 * UpcRequestCallback under the given tag.
 */
package ai.jalbevan.passiosdk

internal class MetadataRequest(val host: String, val path: String, val metadataName: String, val tag: String, val successCallback: (Any?, Boolean) -> Unit, val listener: BarcodeFoodLookup, val cacheKey:String?): (String) -> Unit{
    override fun invoke(token: String) {
        val headers = mutableMapOf<String, String>("Authorization" to token)
        // The header is added only when a license key is set.
        SdkSettings.licenseKey?.let {
            headers["Localization-ISO"] = it
        }
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        val executor = NetworkTaskExecutor.instance!!
        val task = HttpsGetTask(host + path + "?metadata=" + metadataName, headers)
        executor.executeNamed(task, UpcRequestCallback(listener, path, tag, cacheKey, successCallback), tag)
    }
}
