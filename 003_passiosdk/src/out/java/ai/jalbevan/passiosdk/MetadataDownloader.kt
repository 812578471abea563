/*
 * Handles the outcome of a metadata download and starts the next fetch. On success, it reads a
 * hash from the downloaded file through the MetadataCache and renames the file after it; on error,
 * it only logs. onComplete gets the metadata URL for the chosen server from NativeUtils, wraps it
 * with the app credentials and cache in a MetadataFetchLambda, and asks TokenServiceProvider for a
 * token, with a TokenErrorLogger for failures.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils

import android.content.Context

import java.io.File
import java.io.FileInputStream

internal class MetadataDownloader(private val fetcher: MetadataCache, private val context: Context, private val useTestServer: Boolean, private val appKey: String, private val appId: String) : ResultCallback<Any?> {
    override fun onError(message: String, code: Int) {
        // The error code is not logged.
        PasLog.error(MetadataDownloader::class.java.simpleName, "Could not fetch metadata: $message")
    }

    override fun onSuccess(result: Any?) {
        // A null result skips the rename, while a non-File result makes this cast throw.
        val file = result as File?
        if (file != null) {
            val fis = FileInputStream(file)
            // The hash read from the file names it, so hash h gives "jalbevan_metadata.h.jalbevan2".
            val hash = try {
                fetcher.readHashFromStream(fis)
            } finally {
                fis.close()
            }
            CacheFileUtils.renameFile(file, "jalbevan_metadata.$hash.jalbevan2")
            PasLog.info(MetadataDownloader::class.java.simpleName, "Metadata $hash saved to download")
        }
    }

    override fun onComplete() {
        val url = NativeUtils.getInstance().nativeGetMetadataURL(useTestServer)
        val request = MetadataFetchLambda(url, appId, appKey, context, fetcher, useTestServer)
        val onError = TokenErrorLogger(fetcher)
        TokenServiceProvider.instance.requestToken(useTestServer, request, onError)
    }
}
