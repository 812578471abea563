/*
 * Downloads a list of missing files into a local folder. DownloadLauncher packs the base URL,
 * target folder and file names into an Intent and enqueues it. onHandleWork unpacks the same three
 * extras, announces the file count on LogBus, then hands one UrlFileDownloader per file to
 * NetworkManager together with a DownloadFileCallback. retryDownload starts a single-file download
 * with a DownloadCallback, and the two broadcast helpers report per-file results on LogBus. Each
 * URL is the prefix joined directly to the file name, so the prefix must already end with any
 * needed separator.
 */
package ai.jalbevan.passiosdk.core.download

import ai.jalbevan.passiosdk.DownloadCallback
import ai.jalbevan.passiosdk.DownloadFileCallback
import ai.jalbevan.passiosdk.LogBus
import ai.jalbevan.passiosdk.NetworkManager
import ai.jalbevan.passiosdk.PasLog
import ai.jalbevan.passiosdk.StringBuilderFactory
import ai.jalbevan.passiosdk.UrlFileDownloader

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import java.io.File
import java.util.ArrayList

/**
 * JalbevanDownloadService is the internal service used by the SDK to asynchronously download missing model files.
 *
 * Download progress is reported through [LogBus] under the keys
 * `jalbevanBroadcastExtraFilesToDownload`, `jalbevanBroadcastExtraSuccess` and `jalbevanBroadcastExtraError`.
 */
class JalbevanDownloadService : JobIntentService() {

    companion object {
        @JvmField
        var downloadCounter = 0

        /**
         * Publishes the error text on LogBus under the error key that listeners watch for failed
         * downloads.
         */
        @JvmStatic
        fun sendErrorBroadcast(
            context: JalbevanDownloadService,
            error: String
        ) {
            LogBus.getInstance().broadcast("jalbevanBroadcastExtraError", error)
        }

        /**
         * Publishes the finished file's name on LogBus under the success key.
         */
        @JvmStatic
        fun sendSuccessBroadcast(
            context: JalbevanDownloadService,
            fileName: String
        ) {
            LogBus.getInstance().broadcast("jalbevanBroadcastExtraSuccess", fileName)
        }

        @JvmStatic
        fun retryDownload(
            context: JalbevanDownloadService,
            fileName: String,
            urlStringPrefix: String,
            fileFolderPath: String,
            fileToDownloadCounter: Int,
            allFilesToDownloadCount: Int
        ) {
            PasLog.info(
                "JalbevanDownloadService",
                "Retrying file: $fileName"
            )
            // Builds the path as folder, platform separator, name: folder "/data/m" and "a.bin"
            // give "/data/m/a.bin" on Android, matching the path built in onHandleWork.
            val filePath = "$fileFolderPath${File.separator}$fileName"
            val urlFileDownloader =
                UrlFileDownloader(
                    "$urlStringPrefix$fileName",
                    filePath
                )
            // Unlike the first attempt, the retry callback receives only the total count and not
            // the list of names.
            val downloadFileCallback =
                DownloadCallback(
                    fileName,
                    context,
                    fileToDownloadCounter,
                    allFilesToDownloadCount
                )
            NetworkManager
                .getInstance()
                .execute(
                    urlFileDownloader,
                    downloadFileCallback
                )
        }

    }

    override fun onHandleWork(intent: Intent) {
        // The !! assertions make a missing extra throw; the three keys must match those written by
        // DownloadLauncher.enqueue.
        val urlStringPrefix = intent.getStringExtra("baseUrl")!!
        val fileFolderPath = intent.getStringExtra("downloadFolder")!!
        val filesToDownload = intent.getStringArrayListExtra("missingFiles")!!
        PasLog.info("JalbevanDownloadService", "Downloading files: $filesToDownload")
        // Listeners get the total as a string, for example "3" for three missing files, before any
        // per-file result arrives.
        LogBus.getInstance().broadcast(
            "jalbevanBroadcastExtraFilesToDownload",
            filesToDownload.size.toString()
        )
        // withIndex supplies the zero-based position that each callback receives alongside the
        // full list, so a callback can relate its file to the whole batch.
        for ((fileToDownloadCounter, fileName) in filesToDownload.withIndex()) {
            val filePath =
                StringBuilderFactory.create(fileFolderPath)
                    .append(File.separator)
                    .append(fileName)
                    .toString()
            val urlFileDownloader =
                UrlFileDownloader(
                    "$urlStringPrefix$fileName",
                    filePath
                )
            val downloadFileCallback =
                DownloadFileCallback(
                    this,
                    fileName,
                    urlStringPrefix,
                    fileFolderPath,
                    fileToDownloadCounter,
                    filesToDownload
                )
            NetworkManager
                .getInstance()
                .execute(
                    urlFileDownloader,
                    downloadFileCallback
                )
        }
    }

    internal class DownloadLauncher {
        companion object {
            @JvmStatic
            fun enqueue(
                context: Context,
                missingFiles: ArrayList<String>,
                urlStringPrefix: String,
                pathToDownloadFolder: String
            ) {
                val intent = Intent(context, JalbevanDownloadService::class.java)
                intent.putExtra("baseUrl", urlStringPrefix)
                intent.putExtra("downloadFolder", pathToDownloadFolder)
                intent.putStringArrayListExtra("missingFiles", missingFiles)
                // JobIntentService expects the same job id for every request to one service class,
                // and this fixed constant keeps it so.
                JobIntentService.enqueueWork(
                    context,
                    JalbevanDownloadService::class.java,
                    17838,
                    intent
                )
            }

            @Suppress("unused")
            @JvmStatic
            fun inspectJobCounter() {
                val counter = downloadCounter
            }
        }
    }
}
