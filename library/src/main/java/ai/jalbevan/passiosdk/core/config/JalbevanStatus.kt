package ai.jalbevan.passiosdk.core.config

/**`JalbevanStatus` class is used to inform the developer about the current status of the SDK.
 */
class JalbevanStatus {
    /**
     * An empty companion lets extension functions be declared on JalbevanStatus.Companion.
     */
    companion object

    @Suppress("unused")
    /**
     * Identify the current mode of the SDK, see [JalbevanMode] for all possible options
     */
    var mode: JalbevanMode = JalbevanMode.NOT_READY
        /**
         * Setters are internal, so code outside the SDK module can read these fields but never
         * change them.
         */
        internal set

    @Suppress("unused")
    var missingFiles:List<String>? = null
        internal set
    var debugMessage:String? = null
        internal set
    var activeModels:Int? = null
        internal set
    var error: JalbevanSDKError? = null
        internal set
    var metadataHash:String? = null
        internal set

    /**
     * The error field is not included in this string.
     */
    override fun toString(): String {
        return "mode: ${mode}, missingFiles: $missingFiles, debugMessage: $debugMessage, activeModels: $activeModels, metadataHash: $metadataHash"
    }
}
