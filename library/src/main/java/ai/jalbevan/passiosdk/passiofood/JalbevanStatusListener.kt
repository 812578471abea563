/*
 * Callbacks an implementer receives for status changes, each finished file download with the count
 * still pending, completion of all downloads with their URIs, and download errors.
 */
package ai.jalbevan.passiosdk.passiofood

import ai.jalbevan.passiosdk.core.config.JalbevanStatus
import android.net.Uri

interface JalbevanStatusListener {
    fun onJalbevanStatusChanged(status: JalbevanStatus)
    fun onCompletedDownloadingAllFiles(fileUris: List<Uri>)
    fun onCompletedDownloadingFile(fileUri: Uri, filesLeft: Int)
    fun onDownloadError(message: String)
}
