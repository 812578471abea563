/*
 * Handles the outcome of one file download. On failure it starts a new download of the same file
 * into destDir. On success it broadcasts the saved file's path. Log lines are written only while
 * CounterHolder.counter is non-zero.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.download.JalbevanDownloadService
import android.util.Log
import java.io.File

internal class FileDownloadCallback(val service: JalbevanDownloadService,
                                                 val fileName: String,
                                                 val baseUrl: String,
                                                 val destDir: String,
                                                 val numRetries: Int,
                                                 val allLabelsFiles: ArrayList<String>) : CallbackBase() {
    /**
     * Later failures of this new download go to RetryFileDownloadCallback, not
     * back here.
     */
    override fun onError(message: String, description: Int) {
        // The retry callback gets allLabelsFiles' last index; for example, three files give 2.
        val lastIndex = allLabelsFiles.lastIndex
        val retryMessage: String = "Retrying file: ${fileName}"
        var refValue1 = CounterHolder.counter
        if (refValue1 != 0) Log.i("PAS-JalbevanDownloadService", retryMessage)
        val outPath = destDir + File.separator + fileName
        // Creates the shared NetworkTaskExecutor on first use, so the !! below finds an instance.
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        val ntInstance = NetworkTaskExecutor.instance!!
        // The URL is baseUrl joined directly to fileName with nothing added between, so any
        // separator must already end baseUrl.
        val downloadTask = FileDownloader("$baseUrl$fileName", emptyMap(), outPath)
        val fdInstance =
            RetryFileDownloadCallback(fileName, service, numRetries, lastIndex)
        ntInstance.executeAsync(downloadTask, fdInstance, ConfigValueLambda(downloadTask))
    }
    
    override fun onSuccess(data: Any?) {
        val file = data as File?
        val message2: String = "File ${fileName} successfully downloaded!"
        var refValue1 = CounterHolder.counter
        if (refValue1 != 0) Log.i("PAS-JalbevanDownloadService", message2)
        // The success path expects a non-null File; a null result throws here.
        var filePath: String = file!!.path
        val tag = "jalbevanBroadcastExtraSuccess"
        // Broadcasts the saved file path under the jalbevanBroadcastExtraSuccess key.
        LogDispatcher.lock.getInstance().dispatch(tag, filePath)
        allLabelsFiles.lastIndex
    }
}
