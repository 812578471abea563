/*
 * Starts an asynchronous download of a remote configuration file. fetchConfig wraps the download
 * setting, the model list and the context in a ModelDownloadTrigger. It then sends a GET request
 * on the shared NetworkClient, and the response goes to a RemoteConfigCallback that holds both
 * this fetcher and that trigger.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl

import android.content.Context

internal class RemoteConfigFetcher(
    val jalbevanFileManager: SdkFileConfigLoader,
    val configurationListener: JalbevanSDKImpl
) {
    fun fetchConfig(
        context: Context,
        downloadAvailableModels: Int,
        models: ArrayList<ModelRemote>
    ) {
        val callback = ModelDownloadTrigger(
            downloadAvailableModels, models, this, context
        )
        ApiConfigProvider.getConfig()
        val networkTask = HttpGetRequest2(
            "https://storage.example/sdk/android_models_2/android_remote_config.txt",
            mapOf()
        )
        val networkClient = NetworkClient.instance ?: NetworkClient().also {
            NetworkClient.instance = it
        }
        networkClient.executeAsync(networkTask, RemoteConfigCallback(this, callback), NetworkTaskInvoker(networkTask))
    }

}
