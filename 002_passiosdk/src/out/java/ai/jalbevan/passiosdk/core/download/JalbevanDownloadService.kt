/*
 * Downloads a list of files into a local folder as background work. DownloadLauncher puts the base
 * URL, the folder and the file names into an intent and hands it to JobIntentService under a fixed
 * job id. onHandleWork reads them back, reports the file count on the event bus, and enqueues one
 * network download per file with a DownloadFileCallback. The companion helpers let callbacks retry
 * a file with attempt tracking, and report each file's success or error on the same bus.
 */
package ai.jalbevan.passiosdk.core.download

import ai.jalbevan.passiosdk.DownloadFileCallback
import ai.jalbevan.passiosdk.DownloadTask
import ai.jalbevan.passiosdk.Logger
import ai.jalbevan.passiosdk.NetworkExecutor
import ai.jalbevan.passiosdk.JalbevanDownloadCallback
import ai.jalbevan.passiosdk.JalbevanEventBus

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import java.io.File

class JalbevanDownloadService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        // The !! operators throw NullPointerException if an extra is absent; DownloadLauncher
        // always sets all three.
        val baseUrl = intent.getStringExtra("baseUrl")!!
        val downloadFolder = intent.getStringExtra("downloadFolder")!!
        val missingFiles = intent.getStringArrayListExtra("missingFiles")!!
        Logger.d(this::class.java.simpleName, "Downloading files: $missingFiles")
        // The count is dispatched before any task is enqueued, so it comes ahead of every event
        // from this batch's callbacks.
        broadcastFilesToDownloadCount(missingFiles.size)
        for ((index, file) in missingFiles.withIndex()) {
            // The URL joins baseUrl and the name with no separator, so baseUrl must already end in
            // one; the local path adds File.separator, e.g. folder "/data/m" and "a.bin" give
            // "/data/m/a.bin".
            val downloadPath = "$downloadFolder${File.separator}$file"
            NetworkExecutor.getInstance().enqueue(
                DownloadTask("$baseUrl${file}", downloadPath),
                DownloadFileCallback(this, file, baseUrl, downloadFolder, index, missingFiles)
            )
        }
    }

    private fun broadcastFilesToDownloadCount(size: Int) {
        JalbevanEventBus.getInstance().dispatchLog(JALBEVAN_BROADCAST_EXTRA_FILES_TO_DOWNLOAD, size.toString())
    }

    companion object {

        /**
         * Every enqueueWork call for this service uses this one id.
         */
        private const val jobId: Int = 17838

        /**
         * These keys go to dispatchLog as the log name, and are what lets listeners tell the
         * count, success and error events apart.
         */
        private const val JALBEVAN_BROADCAST_EXTRA_FILES_TO_DOWNLOAD = "jalbevanBroadcastExtraFilesToDownload"
        private const val JALBEVAN_BROADCAST_EXTRA_ERROR = "jalbevanBroadcastExtraError"
        private const val JALBEVAN_BROADCAST_EXTRA_SUCCESS = "jalbevanBroadcastExtraSuccess"

        /**
         * Builds the same URL and path as the first try. It checks no limit itself: attempt and
         * maxAttempts are only handed on to the callback.
         */
        @JvmStatic
        fun retryFile(
            service: JalbevanDownloadService,
            fileName: String,
            baseUrl: String,
            downloadFolder: String,
            attempt: Int,
            maxAttempts: Int
        ) {
            Logger.d(service::class.java.simpleName, "Retrying file: $fileName")
            val downloadPath = "$downloadFolder${File.separator}$fileName"
            // Retries go through JalbevanDownloadCallback, which carries the attempt count and
            // limit; first tries use DownloadFileCallback.
            NetworkExecutor.getInstance()
                .enqueue(
                    DownloadTask("$baseUrl${fileName}", downloadPath),
                    JalbevanDownloadCallback(fileName, service, attempt, maxAttempts)
                )
        }

        @JvmStatic
        fun broadcastSuccess(service: JalbevanDownloadService, fileName: String?) {
            JalbevanEventBus.getInstance().dispatchLog(JALBEVAN_BROADCAST_EXTRA_SUCCESS, fileName)
        }


        @JvmStatic
        fun broadcastError(service: JalbevanDownloadService, exception: String?) {
            JalbevanEventBus.getInstance().dispatchLog(JALBEVAN_BROADCAST_EXTRA_ERROR, exception)
        }
    }

    object DownloadLauncher {

        /**
         * The extra keys must match the ones onHandleWork reads.
         */
        fun enqueue(context: Context, missingFiles: ArrayList<String>, baseUrl: String, pathToDownloadFolder: String) {
            val intent = Intent(context, JalbevanDownloadService::class.java)
            intent.putExtra("baseUrl", baseUrl)
            intent.putExtra("downloadFolder", pathToDownloadFolder)
            intent.putStringArrayListExtra("missingFiles", missingFiles)
            JobIntentService.enqueueWork(context, JalbevanDownloadService::class.java, jobId, intent)
        }
    }
}
