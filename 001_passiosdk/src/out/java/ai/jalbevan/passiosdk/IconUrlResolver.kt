/*
 * Builds an icon image URL for an ID, first replacing the ID with the metadata manager's mapped ID
 * when a mapping exists.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.icons.IconSize

internal class IconUrlResolver(
    private val metadataManager: MetadataManager
) {

    fun buildIconUrl(jalbevanID: String, size: IconSize): String {
        var jalbevanID = jalbevanID
        val match = metadataManager.resultMap.get(jalbevanID)
        if (match != null) {
            jalbevanID = match
        }

        ApiConfig.getConfig()

        // The result is the fixed base path, then the ID, a hyphen, the size's dimen and ".jpg".
        return buildString {
            append("https://cdn.example/label-icons/")
            append(jalbevanID)
            append("-")
            append(size.dimen)
            append(".jpg")
        }
    }
}
