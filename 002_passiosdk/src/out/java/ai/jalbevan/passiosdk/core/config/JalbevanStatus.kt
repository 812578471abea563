/*
 * Carries the SDK's readiness: a JalbevanMode starting at NOT_READY, plus optional missing files,
 * active model count, error and metadata hash. Setters are internal, so code outside the module
 * only reads it. The companion builds failed and downloading statuses and leaves the other fields
 * null.
 */
package ai.jalbevan.passiosdk.core.config

class JalbevanStatus {
    var mode = JalbevanMode.NOT_READY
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
     * Omits error, so a logged failed status shows its debugMessage but not the JalbevanSDKError.
     */
    override fun toString(): String {
        return "mode: $mode, " +
                "missingFiles: $missingFiles, " +
                "debugMessage: $debugMessage, " +
                "activeModels: $activeModels, " +
                "metadataHash: $metadataHash"
    }

    companion object {
        fun createFailed(errorType: JalbevanSDKError,
                         message: String): JalbevanStatus {
            val status = JalbevanStatus()
            status.mode = JalbevanMode.FAILED_TO_CONFIGURE
            status.error = errorType
            status.debugMessage = message
            return status
        }

        fun createDownloading(): JalbevanStatus {
            val status = JalbevanStatus()
            status.mode = JalbevanMode.IS_DOWNLOADING_MODELS
            return status
        }
    }
}
