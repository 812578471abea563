package ai.jalbevan.passiosdk

import android.content.Context
import android.net.Uri

/**
 * Base configuration holding the application context, the key, optional local files and the debug mode.
 */
abstract class JalbevanSdkConfig {
    val appContext: Context
    val key: String
    /**
     * localFiles stays null unless it is set, and debugMode starts at 0.
     */
    var localFiles: List<Uri>? = null
    var debugMode: Int = 0

    constructor(appContext: Context, key: String) {
        this.appContext = appContext
        this.key = key
    }
}
