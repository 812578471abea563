/*
 * Reports the outcome of one file download through the DownloadBroadcaster singleton. An error
 * broadcasts its message under the error key, and a success broadcasts the downloaded file's path
 * under the success key.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.download.JalbevanDownloadService

import android.util.Log

import java.io.File

internal class DownloadCallback(
    private val fileName: String,
    service: JalbevanDownloadService,
    downloadCount: Int,
    jobListSize: Int
) : NoOpCallback() {

    override fun onError(message: String, code: Int) {
        val logMessage = "File $fileName download error: $message"
        Log.e("PAS-JalbevanDownloadService", logMessage)
        DownloadBroadcaster.instance().broadcast("jalbevanBroadcastExtraError", message)
    }

    override fun onSuccess(result: Any?) {
        val file = result as File?
        val logMessage = "File $fileName successfully downloaded!"
        // Errors are always logged, but a success is logged only when LogSettings.level is
        // nonzero.
        if (LogSettings.level != 0) {
            Log.i("PAS-JalbevanDownloadService", logMessage)
        }
        val filePath = file!!.path
        DownloadBroadcaster.instance().broadcast("jalbevanBroadcastExtraSuccess", filePath)
    }
}
