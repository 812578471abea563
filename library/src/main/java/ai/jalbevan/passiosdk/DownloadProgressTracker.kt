/*
 * Holds the total and downloaded file counts, both starting at zero, together with the SDK
 * listener and a DownloadProgressListener built around this tracker.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.JalbevanSDKImpl

internal class DownloadProgressTracker(jalbevanFileManager: SdkFileManager, jalbevanDownloadListener: JalbevanSDKImpl) {
    val downloadListener: JalbevanSDKImpl = jalbevanDownloadListener
    val listenerAdapter: DownloadProgressListener = DownloadProgressListener(this)
    var totalCount: Int = 0
    var downloadedCount: Int = 0
}
