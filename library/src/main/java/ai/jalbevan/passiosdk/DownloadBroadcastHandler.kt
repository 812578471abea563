/*
 * Tracks a download batch from tagged broadcasts. A files-to-download message stores the expected
 * count in downloaded, and each success or error message increments totalSize. Once the two are
 * equal, the listener, cast to JalbevanSDKImpl, is told the download is complete. Success messages
 * carry a file path that becomes a file Uri; error messages carry the error text.
 */
package ai.jalbevan.passiosdk

import android.net.Uri
import android.util.Log
import java.io.File

internal class DownloadBroadcastHandler(private val downloadState: DownloadSession) {
    fun handleBroadcast(tag: String, message: String) {
        when (tag) {
            "jalbevanBroadcastExtraError" -> {
                downloadState.totalSize++
                Log.d(DownloadSession::class.java.simpleName, "Download error($message): ${downloadState.totalSize}/${downloadState.downloaded}")

                (downloadState.downloadListener as JalbevanSDKImpl).onDownloadError(message)
                // Errors count toward the finished total, so a batch with failed files still
                // reaches completion.
                if (downloadState.totalSize == downloadState.downloaded) {
                    Log.d(DownloadSession::class.java.simpleName, "Download complete")
                    (downloadState.downloadListener as JalbevanSDKImpl).onDownloadComplete()
                }
            }

            "jalbevanBroadcastExtraSuccess" -> {
                val fileUri = Uri.fromFile(File(message))
                downloadState.totalSize++
                (downloadState.downloadListener as JalbevanSDKImpl).onFileDownloaded(fileUri, downloadState.totalSize, downloadState.downloaded)
                if (downloadState.totalSize == downloadState.downloaded) {
                    (downloadState.downloadListener as JalbevanSDKImpl).onDownloadComplete()
                }
            }

            "jalbevanBroadcastExtraFilesToDownload" -> {
                // toInt throws NumberFormatException when the message is not numeric.
                downloadState.downloaded = message.toInt()
                Log.d(DownloadSession::class.java.simpleName, "Started download, files to download: ${downloadState.downloaded}")
            }
        }
    }
}
