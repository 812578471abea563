/*
 * Fetches food icons over the network: buildIconUrl forms the address and loadIcon runs an
 * HttpBytesFetcher for it through NetworkManager, reporting via IconLoadCallback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.icons.IconSize
import ai.jalbevan.passiosdk.core.os.NativeUtils

internal class IconLoader(
    private val metadataManager: MetadataCache
) {

    fun loadIcon(jalbevanID: String, size: IconSize, callback: SdkCore.BitmapLoadCallback) {
        val iconUrl = buildIconUrl(jalbevanID, size)
        val task = HttpBytesFetcher(iconUrl)
        NetworkManager.getInstance().execute(task, IconLoadCallback(this, jalbevanID, callback))
    }

    fun buildIconUrl(jalbevanID: String, size: IconSize): String {
        // Falls back to the raw jalbevanID when the cache has no hash for it.
        val lowercaseId = metadataManager.lookupHash(jalbevanID) ?: jalbevanID
        // Joins the native base URL, the ID and the size; for ID abc and dimen 90 the URL ends in
        // abc-90.jpg.
        return "${NativeUtils.getInstance().nativeGetIconUrl()}$lowercaseId-${size.dimen}.jpg"
    }

}
