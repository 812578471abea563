/*
 * Runs once a token arrives: builds the metadata download URL, the target file path and the
 * request headers, then starts an asynchronous file download through the shared NetworkClient. The
 * file is saved under a fixed ".0." name that MetadataDownloadCallback later renames using the
 * file's hash.
 */
package ai.jalbevan.passiosdk

import android.content.Context

import java.io.File

internal class MetadataRequestLambda(
    private val url: String,
    private val path: String,
    private val metadataKey: String,
    private val context: Context,
    private val store: MetadataManager
) : (String) -> Unit {
    override fun invoke(tokenValue: String) {
        // For example, url ".../metadata/for/", path "v1" and metadataKey "k" give
        // ".../metadata/for/v1/k".
        val processedUrl = "${url + path}/${metadataKey}"
        // The path is fixed, so each download writes to the same cache file,
        // <cacheDir>/jalbevan/Nutrition/metadata/download/jalbevan_metadata.0.jalbevan2.
        val destinationPath = StringBuilder()
            .append(context.cacheDir.absolutePath)
            .append(File.separator)
            .append("jalbevan")
            .append(File.separator)
            .append("Nutrition")
            .append(File.separator)
            .append("metadata")
            .append(File.separator)
            .append("download")
            .append("/jalbevan_metadata.0.jalbevan2")
            .toString()
        // Authorization is always sent. The other three headers are added only when the preference
        // is non-null, and Jalbevan-Search-Config is also skipped when it is empty.
        val headersMap = mutableMapOf("Authorization" to tokenValue).apply {
            SdkPreferences.getSessionToken()?.let { sessionValue ->
                put("Localization-ISO", sessionValue)
            }
            SdkPreferences.getAppVersion()?.takeIf { it.isNotEmpty() }?.let {
                put("Jalbevan-Search-Config", it)
            }
            SdkPreferences.getLocale()?.let { localeValue ->
                put("Jalbevan-Product-Localization", localeValue)
            }
        }
        val request = HttpFileDownloader(processedUrl, headersMap, destinationPath)
        // Creates the shared client on first use; later calls reuse it.
        if (NetworkClient.instance == null) {
            NetworkClient.instance = NetworkClient()
        }
        val executor = NetworkClient.instance!!
        // path is passed as the version, so onComplete can rebuild this same URL.
        val callback = MetadataDownloadCallback(store, context, metadataKey, path)
        val listener = NetworkTaskInvoker(request)
        executor.executeAsync(request, callback, listener)
    }
}
