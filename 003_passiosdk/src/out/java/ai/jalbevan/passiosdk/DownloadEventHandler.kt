/*
 * Turns tagged LogBus messages into progress callbacks on the ModelDownloader's progressListener.
 * One tag sets downloadedCount to the number of files expected. Error and success tags each add
 * one to failedCount, so failedCount counts every finished file either way, and onDownloadComplete
 * fires once it equals downloadedCount.
 */
package ai.jalbevan.passiosdk

import android.net.Uri
import android.util.Log

import java.io.File

internal class DownloadEventHandler(
    private val tracker: ModelDownloader
) : LogBus.LogListener {

    /**
     * Tags other than these three are ignored.
     */
    override fun onLog(tag: String, message: String) {
        when (tag) {
            "jalbevanBroadcastExtraFilesToDownload" -> {
                // The message must be a decimal integer, or toInt throws NumberFormatException.
                tracker.downloadedCount = message.toInt()
                Log.d(ModelDownloader::class.java.simpleName, "Started download, files to download: ${tracker.downloadedCount}")
            }
            "jalbevanBroadcastExtraError" -> {
                tracker.failedCount++
                Log.d(ModelDownloader::class.java.simpleName, "Download error(${message}): ${tracker.failedCount}/${tracker.downloadedCount}")
                tracker.progressListener.onDownloadError(message)

                if (tracker.failedCount == tracker.downloadedCount) {
                    Log.d(ModelDownloader::class.java.simpleName, "Download complete")
                    tracker.progressListener.onDownloadComplete()
                }
            }
            "jalbevanBroadcastExtraSuccess" -> {
                val uri = Uri.fromFile(File(message))
                tracker.failedCount += 1
                tracker.progressListener.onFileDownloaded(uri, tracker.failedCount, tracker.downloadedCount)
                if (tracker.failedCount == tracker.downloadedCount) {
                    tracker.progressListener.onDownloadComplete()
                }
            }
        }
    }

}
