/*
 * Handles the outcome of downloading one file from a list of URLs. On success it logs, broadcasts
 * the file's path through the download service, and on the last URL asks DownloadLauncher to
 * inspect its job counter. On error it hands the same file details and the last index to
 * retryDownload.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.download.JalbevanDownloadService
import java.io.File

class DownloadFileCallback(
    private val downloadService: JalbevanDownloadService,
    private val fileName: String,
    private val modelName: String,
    private val destination: String,
    private val index: Int,
    private val urls: List<String>
): BaseResultCallback<Any?>(){
    override fun onSuccess(result: Any?) {
        val file = result as File?
        PasLog.info(
            "${JalbevanDownloadService::class.java.simpleName}",
            "File $fileName successfully downloaded!"
        )
        JalbevanDownloadService.sendSuccessBroadcast(
            downloadService,
            file!!.path
        )
        // With three URLs, only the callback holding index 2 triggers the check.
        if (index == urls.lastIndex) JalbevanDownloadService.DownloadLauncher.inspectJobCounter()
    }

    override fun onError(errorMsg: String, errorCode: Int) {
        JalbevanDownloadService.retryDownload(
            downloadService,
            fileName,
            modelName,
            destination,
            index,
            urls.lastIndex
        )
    }
}
