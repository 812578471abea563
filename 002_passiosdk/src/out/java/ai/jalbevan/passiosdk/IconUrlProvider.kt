/*
 * Builds icon URLs from a native base URL, an ID and a size. It starts icon fetches by queueing a
 * byte fetcher and an IconFetchCallback on the shared network executor.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.icons.IconSize
import ai.jalbevan.passiosdk.core.os.NativeUtils

internal class IconUrlProvider(
    val metadataManager: JalbevanMetadataStore
) {
    fun buildIconUrl(jalbevanID: String, size: IconSize): String {
        // A stored mapping for the ID takes precedence; otherwise the jalbevan ID itself names the
        // icon.
        var id = metadataManager.getStringFor(jalbevanID)
        if(id == null) {
            id = jalbevanID
        }
        // With ID abc and a size whose dimen is 90, this yields the base URL followed by
        // abc-90.jpg.
        return NativeUtils.getInstance().nativeGetIconUrl() + id + "-" + size.dimen + ".jpg"
    }

    fun fetchIcon(
        jalbevanID: String,
        size: IconSize,
        drawableCallback: JalbevanSDK2.DrawableCallback
    ) {
        val url = buildIconUrl(jalbevanID, size)
        val fetcher = UrlBytesFetcher(url)
        val callback = IconFetchCallback(this, jalbevanID, drawableCallback)
        NetworkExecutor.instance.enqueue(fetcher, callback)
    }
}
