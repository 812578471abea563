/*
 * Updates a shared download tracker from broadcast key and data pairs, and forwards progress to
 * the tracker's listener. A start message sets the expected file count. Each success or error
 * message raises the finished count, reports it, and fires completion when finished equals
 * expected. Failed files count toward completion, so a batch still ends when some downloads fail.
 */
package ai.jalbevan.passiosdk

import android.net.Uri
import android.util.Log
import java.io.File

internal class DownloadProgressListener(
    private val progress: DownloadProgressTracker
) {

    fun onDownloadBroadcast(key: String, data: String) {
        // Keys other than these three are ignored.
        when (key) {
            "jalbevanBroadcastExtraFilesToDownload" -> {
                // Here downloadedCount holds the expected number of files, and totalCount, raised
                // below, counts the finished ones; parseInt throws on non-numeric data.
                progress.downloadedCount = Integer.parseInt(data)
                Log.d(DownloadProgressTracker::class.java.simpleName, "Started download, files to download: ${progress.downloadedCount}")
            }

            "jalbevanBroadcastExtraSuccess" -> {
                // For success, the data is a local file path, which is passed to the listener as a
                // file URI.
                val downloadedFile = File(data)
                val sucessfullUri: Uri = Uri.fromFile(downloadedFile)
                progress.totalCount++
                progress.downloadListener.onFileDownloaded(
                    sucessfullUri,
                    progress.totalCount,
                    progress.downloadedCount
                )
                // Completion fires on exact equality only; with 3 expected files, the third
                // finished message of either kind triggers it, and later messages do not.
                if (progress.totalCount == progress.downloadedCount) {
                    progress.downloadListener.onDownloadComplete()
                }
            }

            "jalbevanBroadcastExtraError" -> {
                progress.totalCount++
                val formattedError: String = data
                Log.d(
                    DownloadProgressTracker::class.java.simpleName,
                    "Download error($formattedError): " + progress.totalCount + "/" + progress.downloadedCount
                )
                progress.downloadListener.onDownloadError(formattedError)
                if (progress.totalCount == progress.downloadedCount) {
                    Log.d(DownloadProgressTracker::class.java.simpleName, "Download complete")
                    progress.downloadListener.onDownloadComplete()
                }
            }
        }
    }
}
