/*
 * Adds nothing of its own and passes the UnusedHelper straight to ModelFileManager.
 */
package ai.jalbevan.passiosdk

internal class SdkFileConfigLoader(sdkFileConfig: UnusedHelper) :
    ModelFileManager(sdkFileConfig)
