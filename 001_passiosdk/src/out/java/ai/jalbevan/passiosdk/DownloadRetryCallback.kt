/*
 * Handles the first attempt at downloading one file. A success broadcasts the file path, and an
 * error starts one more download of the same file. The outcome of that retry goes to a plain
 * DownloadCallback, which broadcasts instead of retrying, so this class adds at most one retry per
 * file.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.download.JalbevanDownloadService

import android.util.Log

import java.io.File

internal class DownloadRetryCallback(
    private val service: JalbevanDownloadService,
    private val fileName: String,
    private val urlPrefix: String,
    private val folder: String,
    private val retries: Int,
    private val jobList: ArrayList<out Any>
) : NoOpCallback() {
    override fun onError(message: String, code: Int) {
        val jobListSize = jobList.lastIndex
        val logMessage = "Retrying file: $fileName"
        if (LogSettings.level != 0) {
            Log.i("PAS-JalbevanDownloadService", logMessage)
        }
        // The retry fetches urlPrefix + fileName and writes to folder/fileName; for example,
        // "/data/m" and "a.bin" give "/data/m/a.bin".
        val tempFilePath = folder + File.separator + fileName
        // Reuses the shared NetworkClient, creating and storing one if none exists yet.
        val networkClient = NetworkClient.instance ?: NetworkClient().also {
            NetworkClient.instance = it
        }
        val networkTask = HttpFileDownloader(
            urlPrefix + fileName,
            mapOf(),
            tempFilePath
        )
        networkClient.executeAsync(
            networkTask,
            DownloadCallback(fileName, service, retries, jobListSize),
            NetworkTaskInvoker(networkTask)
        )

    }

    override fun onSuccess(result: Any?) {
        val file = result as File?
        val logMessage = "File $fileName successfully downloaded!"
        if (LogSettings.level != 0) {
            Log.i("PAS-JalbevanDownloadService", logMessage)
        }
        val filePath = file!!.path
        DownloadBroadcaster.instance().broadcast("jalbevanBroadcastExtraSuccess", filePath)
        jobList.lastIndex
    }
}
