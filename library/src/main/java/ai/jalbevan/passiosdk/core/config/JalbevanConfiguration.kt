package ai.jalbevan.passiosdk.core.config

import ai.jalbevan.passiosdk.JalbevanSdkConfig
import android.content.Context

/**
 * Configuration of the SDK, built on top of [JalbevanSdkConfig]
 *
 * @see JalbevanSdkConfig
 */
class JalbevanConfiguration(appContext: Context, key: String) : JalbevanSdkConfig(appContext, key) {
    /**
     * Whether the SDK should automatically download any missing or invalid models, the default value is `true`
     */
    var sdkDownloadsModels = true

    /**
     * Flag that can be used to prevent the SDK from trying to connect to the Internet, the default value is `true`
     */
    var allowInternetConnection = true

    var remoteOnly = false
    var proxyUrl:String? = null
    var proxyHeaders:Map<String, String>? = null
    var imageModel:String? = null
    var textModel:String? = null

    var bridge = Bridge.NONE
    override fun toString(): String {
        // Only these three values are printed; the proxy URL, proxy headers, model names, bridge
        // and remote-only flag never appear in this string.
        return "localFiles: $localFiles, autoUpdate: $sdkDownloadsModels, debugMode: $debugMode"
    }
}
