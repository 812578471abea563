/*
 * Finishes a metadata download and can start another one. onSuccess renames the downloaded file so
 * its name carries a hash read from its contents, and onError only logs. onComplete gets a token
 * and, through MetadataRequestLambda, starts a new download whose reply comes back to a new
 * MetadataDownloadCallback.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Log

import java.io.File
import java.io.FileInputStream

internal class MetadataDownloadCallback(
    private val manager: MetadataManager,
    private val context: Context,
    private val metadataKey: String,
    private val metadataVersion: String
) : ResultCallback2 {
    override fun onSuccess(model: Any?) {
        // A null file skips both the rename and the log.
        val downloadFile = model as File?
        downloadFile?.apply {
            // The hash is read from the file contents, and use closes the stream before the file
            // is renamed.
            val version = FileInputStream(this).use { stream -> MetadataManager.readHash(stream) }
            // For example, hash "abc" gives jalbevan_metadata.abc.jalbevan2 in the same folder,
            // replacing the ".0." download name.
            val newPath = File(parent, "jalbevan_metadata.$version.jalbevan2")
            renameTo(newPath)
            // The info log appears only when logLevel is nonzero.
            if (LogSettings.logLevel != 0) {
                Log.i("PAS-" + MetadataDownloadCallback::class.java.simpleName, "Metadata $version saved to download")
            }
        }
    }

    override fun onError(error: String, code: Int) {
        Log.e("PAS-" + MetadataDownloadCallback::class.java.simpleName, "Could not fetch metadata: $error")
    }

    override fun onComplete() {
        // metadataVersion is passed in the path slot, so the same URL is rebuilt as in the earlier
        // request.
        val requestUrl = NetworkMetadata.getInstance().hostUrl + "products/sdk/metadata/for/"
        // Throws IllegalAccessException if no AuthTokenService instance exists; no download is
        // attempted then.
        val tokenService = AuthTokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.requestToken(
            MetadataRequestLambda(
                requestUrl,
                metadataVersion,
                metadataKey,
                context,
                manager,
            ),
            TokenErrorLogger(manager),
        )
    }
}
