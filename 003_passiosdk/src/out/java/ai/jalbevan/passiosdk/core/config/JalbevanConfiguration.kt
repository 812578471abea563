package ai.jalbevan.passiosdk.core.config

import ai.jalbevan.passiosdk.SdkConfigBase

import android.content.Context

class JalbevanConfiguration(
    appContext: Context,
    key: String
) : SdkConfigBase(appContext, key) {

    /**
     * downloader will try to download data if set to true. Else you should handle this on your own.
     */
    var sdkDownloadsModels: Boolean = true

    /**
     * whether the SDK is allowed to use an internet connection
     */
    var allowInternetConnection: Boolean = true

    var remoteOnly: Boolean = false

    /**
     * optional bridging library used to create SDK
     */
    var bridge: Bridge = Bridge.NONE


    /**
     * Labels sdkDownloadsModels as autoUpdate; allowInternetConnection, remoteOnly and bridge are
     * not included.
     */
    override fun toString(): String {
        return "localFiles: ${localFiles}, " +
                "autoUpdate: ${sdkDownloadsModels}, " +
                "debugMode: ${debugMode}"
    }

}
