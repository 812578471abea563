/*
 * Queues one background download per file named in the incoming work item. It reads the base URL,
 * target folder and file list from the intent, reports how many files will be fetched, then
 * submits each file to a shared executor. Each download's callback receives that file's index and
 * the full list.
 */
package ai.jalbevan.passiosdk.core.download

import ai.jalbevan.passiosdk.FileDownloadCallback
import ai.jalbevan.passiosdk.FileDownloader
import ai.jalbevan.passiosdk.LogDispatcher
import ai.jalbevan.passiosdk.NetworkTaskExecutor
import ai.jalbevan.passiosdk.ConfigValueLambda
import ai.jalbevan.passiosdk.CounterHolder
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import java.io.File

class JalbevanDownloadService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        // The !! makes a missing extra throw, so callers must put all three extras on the intent.
        val baseUrl = intent.getStringExtra("baseUrl")!!
        val downloadFolder = intent.getStringExtra("downloadFolder")!!
        val missingFiles = intent.getStringArrayListExtra("missingFiles")!!
        val tag = this::class.java.simpleName
        val message = "Downloading files: $missingFiles"
        // The log line is written only when the counter is non-zero.
        if (CounterHolder.counter != 0) {
            Log.i("PAS-$tag", message)
        }
        LogDispatcher.lock.getInstance().dispatch("jalbevanBroadcastExtraFilesToDownload", missingFiles.size.toString())
        missingFiles.forEachIndexed{ index, filename ->
            // Lazily create the shared executor
            if (NetworkTaskExecutor.instance == null) {
                NetworkTaskExecutor.instance = NetworkTaskExecutor()
            }
            val executor = NetworkTaskExecutor.instance!!
            // No separator is added to the URL but one is added to the path: base B/ and file
            // a.bin fetch B/a.bin and write D/a.bin.
            val downloader = FileDownloader("$baseUrl$filename", emptyMap(), outPath = "$downloadFolder${File.separator}$filename")
            executor.executeAsync(
                downloader,
                FileDownloadCallback(this, filename, baseUrl, downloadFolder, index, missingFiles),
                ConfigValueLambda(downloader)
            )
        }
    }

    companion object {
        /**Job id of this service.
         */
        @JvmField
        var jobId = 0
    }

}
