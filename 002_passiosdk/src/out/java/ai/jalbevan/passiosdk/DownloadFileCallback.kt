/*
 * Handles the result of downloading one file in a list. On success it broadcasts the saved path
 * through the download service, and for the last index it also calls readJobId. On error it passes
 * all its arguments to retryFile.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.download.JalbevanDownloadService
import java.io.File

class DownloadFileCallback(
    private val downloadService: JalbevanDownloadService,
    private val fileName: String,
    private val fileUrl: String,
    private val savePath: String,
    private val index: Int,
    private val files: List<String>
) : AbstractCallback<Any?>() {

    override fun onSuccess(result: Any?) {
        val file = result as File?
        SdkLogger.info(JalbevanDownloadService::class.java.simpleName, "File $fileName successfully downloaded!")
        JalbevanDownloadService.broadcastSuccess(
            downloadService,
            file!!.path
        )
        // Only the callback for the final list entry triggers readJobId, without checking whether
        // earlier files finished.
        if (index == files.lastIndex) {
            JalbevanDownloadService.DownloadLauncher.readJobId()
        }
    }

    override fun onError(message: String, code: Int) {
        JalbevanDownloadService.retryFile(
            downloadService,
            fileName,
            fileUrl,
            savePath,
            index,
            files.lastIndex
        )
    }
}
