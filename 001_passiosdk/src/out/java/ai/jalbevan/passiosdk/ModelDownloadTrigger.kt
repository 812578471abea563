/*
 * Decides from a remote version number whether newer model files are needed and, if so, queues a
 * background download job for them.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.download.JalbevanDownloadService

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

internal class ModelDownloadTrigger(
    val currentVersion: Int,
    val files: ArrayList<DatasetIdentifier>,
    val config: RemoteConfigFetcher,
    val context: Context
) : Function1<Int?, Unit> {
    override fun invoke(remoteVersion: Int?) {
        // A null version, which arrives on a fetch or parse failure, falls back to a fixed default
        // version.
        val safeRemoteVersion = remoteVersion ?: 20240207
        // A download starts only when the remote version is strictly newer, so an equal version
        // does nothing.
        if (safeRemoteVersion > currentVersion) {
            // Each dataset name becomes a versioned file name; for example, name "a" with version
            // 5 gives "a.5.passiosecure2".
            val missingFiles = ArrayList(files.map { "${it.name}.${safeRemoteVersion}.passiosecure2" })
            val listener = config.listener
            val context = this.context
            val files = missingFiles

            val baseUrl = "https://storage.googleapis.com/passiosdk/android_models_2/${safeRemoteVersion}/"
            val downloadIntent = Intent(context, JalbevanDownloadService::class.java)
            downloadIntent.putExtra("baseUrl", baseUrl)
            downloadIntent.putExtra("downloadFolder", CacheDirs.downloadDir(context))
            downloadIntent.putStringArrayListExtra("missingFiles", files)
            // The work is queued through JobIntentService under a fixed job id, so the actual
            // download runs in JalbevanDownloadService.
            JobIntentService.enqueueWork(context, JalbevanDownloadService::class.java, 17838, downloadIntent)
            // The listener's downloadedFiles collection is emptied once the job has been queued.
            listener.downloadedFiles.clear()
        }
    }
}
