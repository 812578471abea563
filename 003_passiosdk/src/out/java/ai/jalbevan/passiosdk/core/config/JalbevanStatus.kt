package ai.jalbevan.passiosdk.core.config

/**
 * contains additional info why SDK instance is or is not ready
 */
class JalbevanStatus {
    /**
     * current state of the SDK
     */
    var mode: JalbevanMode = JalbevanMode.NOT_READY
        internal set

    /**
     * files that are missing
     */
    var missingFiles: List<String>? = null
        internal set

    /**
     * message that might be useful for debugging integration, but does not necessarily describe error
     */
    var debugMessage: String? = null
        internal set

    /**
     * number of active models
     */
    var activeModels: Int? = null
        internal set

    /**
     * error that caused a failed status
     */
    var error: JalbevanSDKError? = null
        internal set

    /**
     * metadata hash
     */
    var metadataHash: String? = null
        internal set


    /**
     * The error field is not included in this text.
     */
    override fun toString(): String {
        return "mode: $mode, missingFiles: $missingFiles, debugMessage: $debugMessage, activeModels: $activeModels, metadataHash: $metadataHash"
    }

    companion object {

        /**
         * Only mode, error and debugMessage are set; missingFiles, activeModels and metadataHash
         * stay null.
         */
        internal fun createFailed(errorType: JalbevanSDKError, message: String): JalbevanStatus {
            val jalbevanStatus = JalbevanStatus()
            jalbevanStatus.mode = JalbevanMode.FAILED_TO_CONFIGURE
            jalbevanStatus.error = errorType
            jalbevanStatus.debugMessage = message
            return jalbevanStatus
        }

        /**
         * Only the mode is set; every other field stays null.
         */
        internal fun createDownloading(): JalbevanStatus {
            val jalbevanStatus = JalbevanStatus()
            jalbevanStatus.mode = JalbevanMode.IS_DOWNLOADING_MODELS
            return jalbevanStatus
        }
    }


}
