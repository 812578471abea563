/*
 * Reports the outcome of one numbered download attempt. It logs the result and broadcasts the
 * error message or the saved file's path through the service, and only when attempt equals
 * maxAttempts does it call DownloadLauncher.readJobId().
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.download.JalbevanDownloadService
import java.io.File

internal class JalbevanDownloadCallback(val fileName: String, val service: JalbevanDownloadService, val attempt: Int, val maxAttempts: Int) : AbstractCallback<Any?>() {
    override fun onError(message: String, code: Int) {
        SdkLogger.error("JalbevanDownloadService", "File $fileName download error: $message")
        JalbevanDownloadService.broadcastError(service, message)
        if (attempt == maxAttempts) {
            JalbevanDownloadService.DownloadLauncher.readJobId()
        }
    }

    override fun onSuccess(result: Any?) {
        // Smart-casts result to File, so a null or non-File result throws ClassCastException here.
        result as File
        SdkLogger.info("JalbevanDownloadService", "File $fileName successfully downloaded!")
        JalbevanDownloadService.broadcastSuccess(service, result.path)
        if (attempt == maxAttempts) {
            JalbevanDownloadService.DownloadLauncher.readJobId()
        }
    }
}
