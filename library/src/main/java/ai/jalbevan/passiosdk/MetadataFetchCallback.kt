/*
 * Drives the metadata download. onComplete requests a token and runs MetadataDownloadLambda with
 * the metadata URL, version, key, context and cache. onSuccess reads the hash stored in the
 * downloaded file and renames the file so the hash appears in its name. onError only writes a log
 * and passes nothing to the store or any caller.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Log

import java.io.File
import java.io.FileInputStream

internal class MetadataFetchCallback(
    private val store: JalbevanMetadataCache,
    private val context: Context,
    private val key: String,
    private val version: String
) : Callback {
    override fun onError(message: String, code: Int) {
        val tag = MetadataFetchCallback::class.java.simpleName
        val error = LogFormatter.concatAndCheck(
            "Could not fetch metadata: ", message, tag, "tag", "message"
        )
        Log.e("PAS-" + tag, error)
    }
    
    override fun onComplete() {
        val metadataUrl = NativeUtilsAccess.getNativeUtils().getMetadataUrl()
        val action: (String) -> Unit = MetadataDownloadLambda(metadataUrl, version, key, context, store)
        val errorAction: (String) -> Unit = TokenMetadataErrorLogger(store)
        val service = TokenService.instance
        if (service != null) {
            service.fetchToken(action, errorAction)
        } else {
            // Throws when no TokenService exists, because the download cannot be requested without
            // a token.
            throw IllegalAccessException("Token Service instance wasn't created")
        }
    }
    
    override fun onSuccess(response: Any?) {
        val downloadedFile = response as File?
        if (downloadedFile != null) {
            val input = FileInputStream(downloadedFile)
            // use closes the stream once the hash is read; if reading throws, the exception
            // propagates and the rename below does not happen.
            val hash = input.use {
                JalbevanMetadataCache.readMetadataHash(it)
            }
            // The hash is embedded in the name, for example hash abc gives
            // jalbevan_metadata.abc.jalbevan2.
            val fileName = "jalbevan_metadata.$hash.jalbevan2"
            // The renamed file stays in the same directory as the download.
            val destination = File(downloadedFile.getParent(), fileName)
            downloadedFile.renameTo(destination)
            val tag = MetadataFetchCallback::class.java.simpleName
            val message = "Metadata $hash saved to download"
            // The info log is written only when CounterHolder.counter is non-zero.
            if (CounterHolder.counter != 0) {
                Log.i("PAS-" + tag, message)
            }
        }
    }
}
