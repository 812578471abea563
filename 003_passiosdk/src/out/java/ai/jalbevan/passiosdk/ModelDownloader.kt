/*
 * Enqueues model file downloads with the download service and holds the counters and listener that
 * go with them. register attaches a DownloadEventHandler, built with this downloader, to LogBus.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.download.JalbevanDownloadService
import ai.jalbevan.passiosdk.core.os.NativeUtils
import android.content.Context
import android.net.Uri

class ModelDownloader(
    private val jalbevanFileManager: RequiredFilesProvider,
    val jalbevanDownloadListener: DownloadListener
) {
    private val progressListener = DownloadEventHandler(this)
    var failedCount = 0
    var downloadedCount = 0

    fun register() {
        LogBus.getInstance().addListener(progressListener)
    }

    interface DownloadListener {
        fun onFileDownloaded(uri: Uri, progress: Int, total: Int)
        fun onDownloadError(error: String)
        fun onDownloadComplete()
    }

    /**
     * Enqueue the given files for download from the model URL of [modelId].
     */
    fun downloadFiles(context: Context, modelId: Int, filesToDownload: ArrayList<String>) {
        // The base URL is the native model URL with modelId and a slash appended, e.g. ID 7 adds
        // "7/".
        val baseUrl = NativeUtils.getInstance().nativeGetModelURL() + modelId + "/"
        val cacheDir = jalbevanFileManager.getModelDirPath(context)

        JalbevanDownloadService.DownloadLauncher.enqueue(context, filesToDownload, baseUrl, cacheDir)
    }
}
