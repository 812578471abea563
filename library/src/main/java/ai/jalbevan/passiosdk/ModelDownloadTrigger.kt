/*
 * Enqueues a background download of newer model files when the reported version is above the
 * current one. A null version is replaced by the default version first. The file names, the
 * versioned base URL and the cache folder are passed to the download service as intent extras.
 * After that, the SDK's list of downloaded files is cleared.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.download.JalbevanDownloadService
import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import ai.jalbevan.passiosdk.core.os.NativeUtils

internal class ModelDownloadTrigger(
    private val version: Int,
    private val files: List<FoodModel>,
    private val downloadHolder: ConfigHelper,
    private val context: Context
) : (Int?) -> Unit {
    override fun invoke(v: Int?) {
        val latest = v ?: JalbevanSDKImpl.DEFAULT_URL_VERSION
        // An equal or older version does nothing.
        if (latest > version) {
            // For example, a model named "food" at version 5 becomes "food.5.passiosecure2".
            val downloadList = files.map { "${it.name}.$latest.passiosecure2" }
            val repository = downloadHolder.configurationListener as JalbevanSDKImpl
            val missingFiles = ArrayList(downloadList)
            val baseUrl = NativeUtils.getInstance().getModelUrl() + "$latest/"
            val downloadFolder = CachePaths.getDownloadPath(context)

            val intent = Intent(context, JalbevanDownloadService::class.java)
            intent.putExtra("baseUrl", baseUrl)
            intent.putExtra("downloadFolder", downloadFolder)
            intent.putStringArrayListExtra("missingFiles", missingFiles)
            JobIntentService.enqueueWork(context, JalbevanDownloadService::class.java, 17838, intent)
            repository.downloadedFiles.clear()
        }
    }
}
