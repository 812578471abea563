/*
 * Fetches the remote configuration file from the model URL on the shared network executor. It
 * hands the reply to VersionFetchCallback together with a ModelDownloadTrigger built from minor,
 * major, the context and this helper.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import android.content.Context

internal class ConfigHelper(
    val jalbevanFileManager: SdkFileSetProvider,
    val configurationListener: SdkMarker
) {

    fun fetchRemoteConfig(context: Context, minor: Int, major: ArrayList<FoodModel>) {
        val modelDownloadTrigger = ModelDownloadTrigger(minor, major, this, context)
        val url = "${NativeUtils.getInstance().getModelUrl()}android_remote_config.txt"

        val task = HttpsGetTask(url, emptyMap())

        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        NetworkTaskExecutor.instance!!.executeAsync(task, VersionFetchCallback(this, modelDownloadTrigger), ConfigValueLambda(task))
    }

}
