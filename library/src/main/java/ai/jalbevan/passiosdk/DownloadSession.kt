/*
 * Groups one download's file manager, listener and broadcast handler with counters for the total
 * and downloaded amounts.
 */
package ai.jalbevan.passiosdk

internal class DownloadSession(fileManager: SdkFileManager, val downloadListener: SdkCallback) {
    val fileManager: SdkFileManager = fileManager
    val callbackHelper = DownloadBroadcastHandler(this)
    var totalSize = 0
    var downloaded = 0
}
