/*
 * Builds an icon URL from the native base URL, the ID remapped through pendingLabels when an entry
 * exists, and the size's dimen.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.icons.IconSize
import ai.jalbevan.passiosdk.core.os.NativeUtils

internal class IconUrlBuilder(
    private val metadataManager: JalbevanMetadataCache,
) {
    fun getIconUrl(jalbevanID: String, size: IconSize): String {
        val actualID = metadataManager.pendingLabels[jalbevanID] ?: jalbevanID
        return "${NativeUtils.getInstance().iconUrl}$actualID-${size.dimen}.jpg"
    }
}
