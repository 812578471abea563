/*
 * Snapshot of SDK setup state. mode starts as NOT_READY and every other field as null. All setters
 * are internal, so apps can read the fields but only module code changes them.
 */
package ai.jalbevan.passiosdk.core.config

import ai.jalbevan.passiosdk.JalbevanStatusFactory

class JalbevanStatus {
    var mode: JalbevanMode = JalbevanMode.NOT_READY
        internal set
    var missingFiles: List<String>? = null
        internal set

    var debugMessage: String? = null
        internal set

    var activeModels: Int? = null
    internal set

    var error: JalbevanSDKError? = null
        internal set

    var metadataHash: String? = null
            internal set

    /**
     * The companion extends JalbevanStatusFactory, so factory members are reached through the class
     * name.
     */
    companion object : JalbevanStatusFactory()

    /**
     * error is left out, so a failed status prints its mode but not its JalbevanSDKError.
     */
    override fun toString(): String {
        return "mode: $mode, missingFiles: $missingFiles, debugMessage: $debugMessage, " +
                "activeModels: $activeModels, metadataHash: $metadataHash"
    }

}
