/*
 * Chooses which set of model files the SDK starts from by comparing version numbers for installed,
 * shipped-asset, temporary, downloaded or delivered files, after removing temp files, clearing
 * unlisted files and clearing the cache. configureWithFiles works from a list of Uris supplied by
 * the caller and copies them in when they are the newest. configure works only from local folders
 * and enqueues a request for a remote config file in every branch except the downloaded one. Both
 * return remoteOnly straight away when remote mode is requested. Otherwise they hand the chosen
 * version to configurationListener, or return a failed or downloading status.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.config.JalbevanSDKError
import ai.jalbevan.passiosdk.core.config.JalbevanStatus
import ai.jalbevan.passiosdk.core.os.NativeUtils
import android.content.Context
import android.net.Uri
import java.io.File

/**
 * fileManager supplies the version readings and the cleanup. configurationListener does the
 * initialization and produces the status returned by both configure methods.
 */
internal class ModelConfigurator(
    val fileManager: NutritionFileManager,
    val configurationListener: ConfigurationListener
) {

    /**
     * Cleanup and the clearing of incomplete folders run before any versions are compared, so a
     * half-written folder has already been reset to 0 when the comparison starts.
     */
    fun configureWithFiles(context: Context, files: List<Uri>, isRemoteOnly: Boolean): JalbevanStatus {
        //remote
        if (isRemoteOnly) {
            SdkLogger.debug(this::class.java.simpleName, "Remote only configuration")
            return configurationListener.remoteOnly(context)
        }

        //clean up
        fileManager.removeTempFiles(context)

        fileManager.cleanUnlistedFiles(context)

        //clear old cache
        SdkFileManager.clearCache(context)

        //installed files
        var installVersion = fileManager.getModelVersion(context)
        // A version of 1 marks an incomplete install folder. The folder is removed and its version
        // counted as 0, which fails the nonzero test of the installed branch below.
        if (installVersion == 1) {
            SdkFileManager.clearModelDir(context)
            installVersion = 0
            SdkLogger.warn(this::class.java.simpleName, "Removed incomplete install folder")
        }

        //temp files
        var versionTmp = fileManager.getTempVersion(context)
        // The same rule applies to the temp folder: a version of 1 clears it and counts it as 0.
        if (versionTmp == 1) {
            SdkFileManager.clearTempDir(context)
            versionTmp = 0
            SdkLogger.warn(this::class.java.simpleName, "Removed incomplete temp folder")
        }

        //shipped files
        var modelsShipped = fileManager.getAssetVersion(context)

        //delivered files
        val deliveryVersion = SdkFileManager.resolveFileVersion(files = files)

        SdkLogger.debug(this::class.java.simpleName,
            "Expected: 20240207, Delivered: $deliveryVersion, "
                    + "Temp: $versionTmp, Shipped: $modelsShipped, Installed: $installVersion")

        // init with installed
        if (installVersion != 0
            && installVersion >= modelsShipped
            && installVersion >= deliveryVersion
            && installVersion >= versionTmp) {

            // Installed files win only when their version is nonzero and no other source is newer.
            // On a tie the installed copy is kept rather than replaced.
            SdkLogger.debug(this::class.java.simpleName, "Init with installed files")
            return configurationListener.initWithFiles(context, installVersion)

            // init with shipped
        } else if (modelsShipped > installVersion && modelsShipped >= deliveryVersion && modelsShipped >= versionTmp) {
            // Shipped assets must be strictly newer than installed files, but only as new as
            // delivered and temp files. When shipped and delivered versions are equal, shipped is
            // chosen.
            SdkLogger.debug(this::class.java.simpleName, "Init with shipped files")
            return configurationListener.initWithShipped(context, modelsShipped)

            // init with delivered
        } else if (deliveryVersion > installVersion && deliveryVersion > modelsShipped && deliveryVersion > versionTmp) {
            // Delivered files must be strictly newer than every other source. Example: installed
            // 0, shipped 5, delivered 7 and temp 0 fails the first two tests and lands here.
            SdkLogger.debug(this::class.java.simpleName, "Init with delivered files")

            //this list will only contain valid files
            val validFiles = mutableListOf<Uri>()

            files.forEach { file ->
                val localFile = File(file.path!!)

                // A Uri with no path throws at the !!. Only non-null results of
                // replaceWithNewerFile are kept, so the size check below notices any file that
                // failed.
                SdkFileManager.replaceWithNewerFile(context, localFile)?.let { validFiles.add(it) }
            }

            // If even one file fails, the files already placed are deleted and the method returns
            // a failed status without initializing, so no partial delivered set is left behind.
            if (validFiles.size != files.size) {
                validFiles.forEach {
                    File(it.path!!).delete()
                }
                return JalbevanStatus.createFailed(
                    JalbevanSDKError.NO_MODELS_FILES_FOUND,
                    "Delivered model files could not be installed"
                )
            }

            return configurationListener.initWithFiles(context, deliveryVersion)

        } else {
            // Reached when no source qualifies. Examples: all versions are 0, or temp is highest,
            // since this method never chooses temp files. With shipped 0, delivered 5 and temp 5,
            // the tie blocks the delivered branch and the method ends here.
            return JalbevanStatus.createFailed(
                JalbevanSDKError.NO_MODELS_FILES_FOUND,
                "No models found while configuring the Acme SDK"
            )
        }
    }

    /**
     * Covers the same sources as configureWithFiles plus the download folder, but under different
     * tie rules. Installed must be strictly newer than shipped and temp, and shipped wins a tie
     * with installed only when it is nonzero.
     */
    fun configure(context: Context, isRemote: Boolean): JalbevanStatus {

        if (isRemote) {
            SdkLogger.debug(this::class.java.simpleName, "Remote only configuration")
            return configurationListener.remoteOnly(context)
        }

        //clean up
        fileManager.removeTempFiles(context)
        fileManager.cleanUnlistedFiles(context)

        //clear old cache
        SdkFileManager.clearCache(context)

        // Read once and passed to every remote-config fetch below.
        val localFileTypes = fileManager.getRequiredFileTypes()

        //shipped files
        var modelsShipped = fileManager.getAssetVersion(context)

        //installed files
        var installVersion = fileManager.getModelVersion(context)
        if (installVersion == 1) {
            SdkFileManager.clearModelDir(context)
            installVersion = 0
            SdkLogger.warn(this::class.java.simpleName, "Removed incomplete install folder")
        }

        //downloaded files
        var downloadVersion = fileManager.getDownloadVersion(context)
        // A download version of 1 is handled like the other incomplete folders: the folder is
        // cleared and its version counted as 0.
        if (downloadVersion == 1) {
            SdkFileManager.clearDownloadDir(context)
            downloadVersion = 0
            SdkLogger.warn(this::class.java.simpleName, "Removed incomplete download folder")
        }

        //temp files
        var versionTmp = fileManager.getTempVersion(context)
        if (versionTmp == 1) {
            SdkFileManager.clearTempDir(context)
            versionTmp = 0
            SdkLogger.warn(this::class.java.simpleName, "Removed incomplete temp folder")
        }

        SdkLogger.debug(this::class.java.simpleName,
            "Expected: 20240207, Downloaded: $downloadVersion, "
                    + "Temp: $versionTmp, Shipped: $modelsShipped, Installed: $installVersion")

        // init with installed
        if (installVersion > modelsShipped
            && installVersion > versionTmp
            && installVersion >= downloadVersion) {

            // The response handler is given the version now in use, together with the required
            // file types.
            fetchRemoteConfig(
                context = context,
                version = installVersion,
                fileTypes = localFileTypes,
            )

            return configurationListener.initWithFiles(context, installVersion)

            // init with shipped
        } else if (modelsShipped >= installVersion && modelsShipped > versionTmp && modelsShipped >= downloadVersion && modelsShipped != 0) {

            fetchRemoteConfig(
                context = context,
                version = modelsShipped,
                fileTypes = localFileTypes,
            )
            return configurationListener.initWithShipped(context, modelsShipped)

            // init with temp files
        } else if (versionTmp > installVersion && versionTmp > modelsShipped && versionTmp > downloadVersion) {

            // Temp files are used only when strictly newer than every other source, including
            // downloads.
            fetchRemoteConfig(
                context = context,
                version = versionTmp,
                fileTypes = localFileTypes,
            )
            return configurationListener.initWithFiles(context, versionTmp)

        } else if (downloadVersion > installVersion) {
            //process downloaded files
            fileManager.processDownloadedFiles(context, listOf(DatasetFileType.instance))
            // Only the dataset file type is processed from the downloads, and this branch enqueues
            // no remote-config fetch.
            return configurationListener.initWithFiles(context, downloadVersion)

        } else {
            // Nothing usable exists locally, for example when every version is 0. A fetch with
            // version 0 is enqueued and a downloading status is returned instead of a listener
            // result.
            fetchRemoteConfig(
                context = context,
                version = 0,
                fileTypes = localFileTypes,
            )
            return JalbevanStatus.createDownloading()
        }
    }

    /**
     * Returns once the request is enqueued. The response goes to JalbevanVersionCallback, which is
     * given updateCallback with this version and these fileTypes.
     */
    fun fetchRemoteConfig(
        context: Context,
        version: Int,
        fileTypes: ArrayList<DatasetFileType>,
    ) {
        // The update callback holds this configurator and context, so the code that handles the
        // response can reach them.
        val updateCallback = ModelUpdateCallback(
            version = version,
            fileTypes = fileTypes,
            modelConfigurator = this,
            context = context)

        // The file name is appended directly to the native base URL with no separator added, so
        // the base must already end with one.
        val configUrl = NativeUtils.getInstance().nativeGetModelURL() + "android_remote_config.txt"

        val request = HttpGetRequest(url = configUrl, headers = emptyList())

        //create remote config callback
        val remoteConfigCallback = JalbevanVersionCallback(this, updateCallback)

        //request config file
        NetworkExecutor.instance.enqueue(request, remoteConfigCallback)
    }
}
