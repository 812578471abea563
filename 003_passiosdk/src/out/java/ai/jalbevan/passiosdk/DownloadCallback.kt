/*
 * Reports the result of one file download in a service request. Errors and successes are logged
 * and broadcast through the service, and the callback whose fileIndex equals fileCount also asks
 * the launcher to inspect its job counter.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.download.JalbevanDownloadService

import java.io.File

/**
 * Callback implementation for an individual file download within a [JalbevanDownloadService] request.
 */
class DownloadCallback(
    val fileName: String,
    private val service: JalbevanDownloadService,
    private val fileIndex: Int,
    private val fileCount: Int
) : BaseResultCallback<Any?>() {

  override fun onError(message: String, code: Int) {
    PasLog.error("JalbevanDownloadService", "File $fileName download error: $message")
    JalbevanDownloadService.sendErrorBroadcast(service, message)
    // Only the last file triggers the counter check; for example, index 3 of 3 does, while indices
    // 1 and 2 do not.
    if (fileIndex == fileCount) {
      JalbevanDownloadService.launcher.inspectJobCounter()
    }
  }

  override fun onSuccess(result: Any?) {
    val file = result as File?
    PasLog.info("JalbevanDownloadService", "File $fileName successfully downloaded!")
    JalbevanDownloadService.sendSuccessBroadcast(service, file!!.path)
    if (fileIndex == fileCount) {
      JalbevanDownloadService.launcher.inspectJobCounter()
    }
  }
}
