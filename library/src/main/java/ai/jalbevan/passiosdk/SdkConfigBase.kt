/*
 * SDK setup data: app context, key, optional local file URIs and debug level.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.net.Uri

abstract class SdkConfigBase(
    val appContext: Context,
    val key: String
) {
    var localFiles: List<Uri>? = null
    var debugMode: Int = 0
}
