/*
 * Downloads each file named in the work intent's list asynchronously through the shared
 * NetworkClient, saving it under the given folder. It broadcasts the file count first, then queues
 * one HttpFileDownloader per name, each paired with a DownloadRetryCallback that receives the
 * index and the full list.
 */
package ai.jalbevan.passiosdk.core.download

import ai.jalbevan.passiosdk.BroadcastSender
import ai.jalbevan.passiosdk.DownloadRetryCallback
import ai.jalbevan.passiosdk.HttpFileDownloader
import ai.jalbevan.passiosdk.LogDispatcher
import ai.jalbevan.passiosdk.NetworkClient
import ai.jalbevan.passiosdk.NetworkTaskInvoker

import android.content.Intent
import android.util.Log

import androidx.core.app.JobIntentService

import java.io.File

internal class JalbevanDownloadService : JobIntentService() {
	companion object {
		@JvmField
		var downloadCount = 0
	}

	public override fun onHandleWork(intent: Intent) {
		// All three extras are required; a missing one throws from the !! operator.
		val baseUrl = intent.getStringExtra("baseUrl")!!
		val downloadFolder = intent.getStringExtra("downloadFolder")!!
		val missingFiles = intent.getStringArrayListExtra("missingFiles")!!
		val tag = JalbevanDownloadService::class.java.simpleName
		val message = "Downloading files: $missingFiles"
		// Info logging is skipped when logLevel is 0.
		if (LogDispatcher.logLevel != 0) {
			Log.i("PAS-$tag", message)
		}
		BroadcastSender.getInstance().send("jalbevanBroadcastExtraFilesToDownload", missingFiles.size.toString())
		for (i in 0 until missingFiles.size) {
			val missingFile = missingFiles[i]
			val path = "${downloadFolder}${File.separator}${missingFile}"
			// Lazily create the shared network client
			if (NetworkClient.instance == null) {
				NetworkClient.instance = NetworkClient()
			}
			// Unlike the local path, the URL gets no separator: baseUrl "base/" with "a.bin" gives
			// "base/a.bin".
			val httpFileDownloader = HttpFileDownloader(
				"${baseUrl}${missingFile}", mapOf(), path
			)
			NetworkClient.instance!!.executeAsync(
				httpFileDownloader, DownloadRetryCallback(this, missingFile, baseUrl, downloadFolder, i, missingFiles), NetworkTaskInvoker(
					httpFileDownloader)
			)
		}
	}
}
