/*
 * Starts model file downloads through JalbevanDownloadService into the file manager's download
 * directory. It reports to a caller-supplied DownloadListener, with progress events received by a
 * DownloadBroadcastListener that holds this instance. The totalFiles and completedFiles counters
 * are internal and are not changed in this file.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.download.JalbevanDownloadService
import ai.jalbevan.passiosdk.core.os.NativeUtils
import android.content.Context
import android.net.Uri

class ModelDownloader(jalbevanFileManager: NutritionFileManager, internal val listener: DownloadListener) {

    interface DownloadListener {
        fun onFinished()
        fun onDownloadError(message: String)
        fun onProgress(uri: Uri, completedFiles: Int, totalFiles: Int)
    }

    internal var totalFiles = 0
    internal var completedFiles = 0
    private val fileManager: SdkFileManager = jalbevanFileManager

    private val progressListener: DownloadBroadcastListener = DownloadBroadcastListener(this)

    /**
     * Progress events reach progressListener only after it is added to the event bus.
     */
    fun registerProgressListener() {
        val eventBus = JalbevanEventBus.getInstance()
        eventBus.addListener(progressListener)
    }

    fun startDownload(context: Context, version: Int, filesToDownload: ArrayList<String>) {

        // The base URL is the model URL with the version and a slash appended, so version 3 gives
        // "<model URL>3/".
        JalbevanDownloadService.DownloadLauncher.enqueue(
            context,
            filesToDownload,
            NativeUtils.getInstance().nativeGetModelURL() + version.toString() + "/",
            fileManager.getDownloadDir(context)
        )
    }
}
