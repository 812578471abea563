/*
 * Extends SdkConfig2 with switches for model downloading, internet use, remote-only mode and the
 * host bridge; it is constructed only inside the module.
 */
package ai.jalbevan.passiosdk.core.config

import ai.jalbevan.passiosdk.SdkConfig2
import android.content.Context

class JalbevanConfiguration internal constructor(
    appContext: Context,
    key: String
) : SdkConfig2(appContext, key) {

    var sdkDownloadsModels = true
    var allowInternetConnection = true
    var remoteOnly = false

    var bridge:Bridge = Bridge.NONE

    override fun toString(): String {
        // Prints sdkDownloadsModels under the label autoUpdate.
        return "localFiles: $localFiles, " +
                "autoUpdate: $sdkDownloadsModels, " +
                "debugMode: $debugMode"
    }

}
