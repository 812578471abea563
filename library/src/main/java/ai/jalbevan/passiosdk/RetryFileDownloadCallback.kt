/*
 * Reports the outcome of a single file download. Success or failure is broadcast through the
 * LogDispatcher instance, as the file path or the error message under its own key. Both outcomes
 * are also logged.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.download.JalbevanDownloadService

import android.util.Log

import java.io.File

class RetryFileDownloadCallback(
    private val fileName: String,
    private val service: JalbevanDownloadService,
    start: Int,
    end: Int
) : CallbackBase() {

    override fun onSuccess(result: Any?) {
        // The result must be a File; any other type throws ClassCastException.
        val file = result as File
        val tag = JalbevanDownloadService::class.java.simpleName
        val message = "File $fileName successfully downloaded!"
        // The success log is written only when CounterHolder.counter is nonzero. The broadcast
        // below happens regardless.
        if (CounterHolder.counter != 0) {
            Log.i("PAS-$tag", message)
        }
        val path = file.path
        LogDispatcher.lock.getInstance().dispatch("jalbevanBroadcastExtraSuccess", path)
    }

    override fun onError(message: String, status: Int) {
        val tag = JalbevanDownloadService::class.java.simpleName
        val msg = "File $fileName download error: $message"
        TaggedLog.logError(msg, "message", "PAS-", tag, msg)
        // Only the error text is broadcast, not the status code.
        LogDispatcher.lock.getInstance().dispatch("jalbevanBroadcastExtraError", message)
    }
}
