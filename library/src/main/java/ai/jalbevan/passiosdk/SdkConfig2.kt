/*
 * Base settings holding the app context and key; debugMode starts at 0 and localFiles starts as
 * null.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.net.Uri

internal abstract class SdkConfig2(
    val appContext: Context,
    val key: String
) {
    var debugMode: Int = 0
    var localFiles: List<Uri>? = null
}
