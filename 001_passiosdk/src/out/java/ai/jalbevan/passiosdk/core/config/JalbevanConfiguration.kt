/*
 * Setup options added on top of JalbevanBaseConfiguration's context and key. Every option is
 * mutable and has a default.
 */
package ai.jalbevan.passiosdk.core.config

import ai.jalbevan.passiosdk.JalbevanBaseConfiguration

import android.content.Context

class JalbevanConfiguration(appContext: Context, key: String) : JalbevanBaseConfiguration(appContext, key) {
    var sdkDownloadsModels = true
    var allowInternetConnection: Boolean = true
    var remoteOnly: Boolean = false
    var proxyUrl: String? = null
    var proxyHeaders: Map<String, String>? = null
    var imageModel: String? = null
    var textModel: String? = null
    var bridge: Bridge = Bridge.NONE

    override fun toString(): String {
        // The autoUpdate label reports sdkDownloadsModels; remoteOnly, proxy, model and bridge
        // settings are left out.
        return "localFiles: $localFiles, autoUpdate: $sdkDownloadsModels, debugMode: $debugMode"
    }



}
