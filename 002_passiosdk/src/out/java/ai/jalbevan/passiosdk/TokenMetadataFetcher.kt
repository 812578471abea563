/*
 * Once a token arrives, queues a download of the named model version's metadata into the metadata
 * download directory, with MetadataFetcher handling the finished download.
 */
package ai.jalbevan.passiosdk

import android.content.Context

internal class TokenMetadataFetcher(
    private val baseUrl: String,
    private val modelName: String,
    private val modelVersion: String,
    private val context: Context,
    private val listener: JalbevanMetadataStore,
    private val isDebug: Boolean,
) : (String) -> Unit {
    override fun invoke(token: String) {
        // baseUrl is joined to modelName with no separator added, so it must already end with one.
        val source = "$baseUrl$modelName/$modelVersion"
        val destination = "${SdkFileManager.cachePaths.getMetadataDownloadDir(context)}/jalbevan_metadata.0.jalbevan2"
        val downloadTask = DownloadTask(source, destination, token)

        // Queue download
        NetworkExecutor.getInstance().enqueue(downloadTask, MetadataFetcher(listener, context, isDebug, modelVersion, modelName))
    }
}
