/*
 * Turns tagged log events from the event bus into download progress on the owning ModelDownloader.
 * A start event stores the expected file count in completedFiles, and each success or error event
 * increments totalFiles and reports to the progress listener. Once totalFiles equals
 * completedFiles, the listener's onFinished is called.
 */
package ai.jalbevan.passiosdk

import android.net.Uri
import android.util.Log
import java.io.File

class DownloadBroadcastListener(private val owner: ModelDownloader) : JalbevanEventBus.LogListener {
    override fun onLog(tag: String, message: String) {
        when(tag) {
            "jalbevanBroadcastExtraSuccess" -> {
                val file = File(message)
                owner.totalFiles++
                owner.progressListener.onProgress(
                    Uri.fromFile(
                        file
                    ), owner.totalFiles, owner.completedFiles
                )
                if (owner.totalFiles == owner.completedFiles) {
                    owner.progressListener.onFinished()
                }
            }
            "jalbevanBroadcastExtraFilesToDownload" -> {
                // The message must be a decimal integer, or toInt throws NumberFormatException.
                owner.completedFiles = message.toInt()
                Log.d(ModelDownloader::class.java.simpleName, "Started download, files to download: ${owner.completedFiles}")
            }
            "jalbevanBroadcastExtraError" -> {
                // Errors count as finished files, so a run with failures still reaches onFinished.
                owner.totalFiles++
                Log.d(ModelDownloader::class.java.simpleName, "Download error($message): ${owner.totalFiles}/${owner.completedFiles}")
                owner.progressListener.onDownloadError(message)
                if (owner.totalFiles == owner.completedFiles) {
                    Log.d(ModelDownloader::class.java.simpleName, "Download complete")
                    owner.progressListener.onFinished()
                }
            }
        }
    }
}
