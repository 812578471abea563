package ai.jalbevan.passiosdk.core.config

/**
 * Setup state reported in JalbevanStatus.mode, which starts as NOT_READY.
 */
enum class JalbevanMode {
    NOT_READY,
    FAILED_TO_CONFIGURE,
    IS_BEING_CONFIGURED, /// Jalbevan SDK is configuring
    IS_DOWNLOADING_MODELS, /// Downloading files from remote
    IS_READY_FOR_DETECTION /// everything is alright and you should use it
}
