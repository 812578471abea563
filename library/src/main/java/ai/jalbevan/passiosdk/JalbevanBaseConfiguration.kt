package ai.jalbevan.passiosdk

import android.content.Context
import android.net.Uri

/**
 * Base configuration holding the parameters the SDK is set up with.
 * It provides properties for the application context, the key, and optional local files and debug mode.
 *
 * @constructor Creates a new instance of the [JalbevanBaseConfiguration] class with the given application context and key.
 * @property appContext The application context.
 * @property key The key.
 * @property [localFiles] The list of local URIs where files and models are stored.
 * @property debugMode The debug mode, 0 by default.
 */
abstract class JalbevanBaseConfiguration(
    val appContext: Context,
    val key: String
) {
    /**
     * Not a constructor parameter. It stays null unless the caller assigns it after construction.
     */
    var localFiles: List<Uri>? = null
    /**
     * Stays 0 unless the caller assigns another value after construction.
     */
    var debugMode: Int = 0
}
