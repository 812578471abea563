/*
 * Handles the outcome of a metadata download. On success, the version is read from the file's
 * contents through the metadata store, and the file is renamed to carry it. Errors are only
 * logged. retry asks for a new token and passes a TokenMetadataFetcher built with the native
 * metadata URL and this fetcher's settings.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import android.content.Context
import java.io.File
import java.io.FileInputStream

internal class MetadataFetcher(
    private val labelManager: JalbevanMetadataStore,
    private val context: Context,
    private val sandbox: Boolean,
    private val userId: String,
    private val appKey: String
) : ResultCallback<Any?> {

    override fun onSuccess(value: Any?) {
        // The cast accepts null, and a null value then skips both the rename and the log.
        val file = value as File?
        file?.let {
            // use closes the stream before the file is renamed.
            val version = FileInputStream(it).use { inputStream ->
                labelManager.readHash(inputStream)
            }
            // The version read from the file's contents becomes part of its name, e.g.
            // "jalbevan_metadata.7.jalbevan2".
            FileUtils.renameFile(it, "jalbevan_metadata.$version.jalbevan2")
            SdkLogger.info(
                MetadataFetcher::class.java.simpleName,
                "Metadata $version saved to download"
            )
        }
    }

    override fun onError(message: String, code: Int) {
        SdkLogger.error(
            MetadataFetcher::class.java.simpleName,
            "Could not fetch metadata: $message"
        )
    }

    override fun retry() {
        val metadataURL = NativeUtils.getInstance().nativeGetMetadataURL(sandbox)
        TokenServiceFactory.get().fetchToken(
            sandbox,
            TokenMetadataFetcher(metadataURL, appKey, userId, context, this.labelManager, sandbox),
            TokenErrorLogger(this.labelManager)
        )
    }
}
