package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.config.JalbevanSDKError
import ai.jalbevan.passiosdk.core.config.JalbevanStatus
import ai.jalbevan.passiosdk.core.os.NativeUtils

import android.content.Context
import android.net.Uri

import java.io.File

class JalbevanConfigurator(val jalbevanFileManager: RequiredFilesProvider, val configurationListener: JalbevanStatusProvider) {

    /**
     * Configures from the delivered model files, unless installed or shipped files are newer.
     */
    fun configureWithFiles(context: Context, fileUris: List<Uri>, remoteOnly: Boolean): JalbevanStatus {
        // Remote-only skips all local cleanup and version checks.
        if (remoteOnly) {
            PasLog.info(this::class.java.simpleName, "Remote only configuration")
            // Do the normal configuration
            return configurationListener.getDefaultStatus(context)
        }

        // If any temp files exist, delete them
        jalbevanFileManager.removeTempFilesInAllDirs(context)
        // Remove files that don't appear to be known validated files
        jalbevanFileManager.cleanUnknownFiles(context)

        jalbevanFileManager.clearStaleCache(context)

        // Get version of currently installed files; 1 marks an incomplete folder
        var installedVersion: Int = jalbevanFileManager.getModelVersion(context)
        // Resetting to 0 makes the cleared folder lose every comparison below.
        if (installedVersion == 1) {
            jalbevanFileManager.clearModelDir(context)
            installedVersion = 0
            PasLog.warn(this::class.java.simpleName, "Removed incomplete install folder")
        }

        var tempVersion: Int = jalbevanFileManager.getTempVersion(context)
        if (tempVersion == 1) {
            jalbevanFileManager.clearTempDir(context)
            tempVersion = 0
            PasLog.warn(this::class.java.simpleName, "Removed incomplete temp folder")
        }

        // Get version of shipped files
        val assetVersion = jalbevanFileManager.getAssetVersion(context)

        // Get version of the delivered files
        val deliveredVersion = jalbevanFileManager.getCommonVersion(fileUris)

        val message = "Expected: 20240207, Delivered: $deliveredVersion, Temp: $tempVersion, Shipped: $assetVersion, Installed: $installedVersion"

        PasLog.info(this::class.java.simpleName, message)

        // If the installed version is correct or newer, use it
        if (installedVersion == 0) {
            // fell through
        } else if (installedVersion < assetVersion) {
            // fell through
        } else if (installedVersion < deliveredVersion) {
            // fell through
        } else if (installedVersion < tempVersion) {
            // fell through
        } else {
            // Reached only when installed is nonzero and not older than shipped, delivered or
            // temp; ties favour installed files.
            PasLog.info(this::class.java.simpleName, "Init with installed files")
            return configurationListener.getStatus(context, installedVersion)
        }

        if (assetVersion <= installedVersion) {
            // fell through
        } else if (assetVersion < deliveredVersion) {
            // fell through
        } else if (assetVersion < tempVersion) {
            // fell through
        } else {
            // Shipped wins when newer than installed and not older than delivered or temp. For
            // example, installed 0, shipped 5 and delivered 5 picks shipped.
            PasLog.info(this::class.java.simpleName, "Init with shipped files")

            return configurationListener.getStatusFor(context, assetVersion)
        }

        if (deliveredVersion <= installedVersion) {
            // fell through
        } else if (deliveredVersion <= assetVersion) {
            // fell through
        } else if (deliveredVersion <= tempVersion) {
            // fell through
        } else {
            // Delivered must be strictly newer than installed, shipped and temp.
            PasLog.info(this::class.java.simpleName, "Init with delivered files")

            val files = mutableListOf<Uri>()
            for (fileUri in fileUris) {
                val deliveredFile = File(fileUri.path!!)
                // A file that can't be copied is skipped, and the count check below catches it.
                val tempFileUri = jalbevanFileManager.copyToTempUri(context, deliveredFile) ?: continue
                files.add(tempFileUri)
            }
            // Drop the partial copy when not every file could be copied
            if (files.size != fileUris.size) {
                files.forEach { File(it.path!!).delete() }
                return JalbevanStatus.createFailed(JalbevanSDKError.NO_MODELS_FILES_FOUND, "Could not copy the delivered model files while configuring the Acme SDK")
            }

            return configurationListener.getStatus(context, deliveredVersion)
        }

        // Reached when temp is strictly the newest version, or when every version is 0.
        if (tempVersion != 0) {
            PasLog.info(this::class.java.simpleName, "Init with temp files")
            return configurationListener.getStatus(context, tempVersion)
        }
        return JalbevanStatus.createFailed(JalbevanSDKError.NO_MODELS_FILES_FOUND, "No models found while configuring the Acme SDK")
    }

    /**
     * Configures from the newest of the installed, shipped, temp and downloaded model files,
     * and fetches the remote config in the background.
     */
    fun configureFromFolders(context: Context, remoteOnly: Boolean): JalbevanStatus {
        if (remoteOnly) {
            PasLog.info(this::class.java.simpleName, "Remote only configuration")
            // Do the normal configuration
            return configurationListener.getDefaultStatus(context)
        }

        // If any temp files exist, delete them
        jalbevanFileManager.removeTempFilesInAllDirs(context)
        // Remove files that don't appear to be known validated files
        jalbevanFileManager.cleanUnknownFiles(context)

        jalbevanFileManager.clearStaleCache(context)

        val allAvailableModules = jalbevanFileManager.getFileTypes()

        // Get the versions of installed files; 1 marks an incomplete folder
        val assetVersion = jalbevanFileManager.getAssetVersion(context)
        var installedVersion = jalbevanFileManager.getModelVersion(context)
        // Resetting to 0 makes the cleared folder lose every comparison below.
        if (installedVersion == 1) {
            jalbevanFileManager.clearModelDir(context)
            installedVersion = 0
            PasLog.warn(this::class.java.simpleName, "Removed incomplete install folder")
        }

        var downloadedVersion = jalbevanFileManager.getDownloadVersion(context)
        if (downloadedVersion == 1) {
            jalbevanFileManager.clearDownloadDir(context)
            downloadedVersion = 0
            PasLog.warn(this::class.java.simpleName, "Removed incomplete download folder")
        }

        var tempVersion = jalbevanFileManager.getTempVersion(context)
        if (tempVersion == 1) {
            jalbevanFileManager.clearTempDir(context)
            tempVersion = 0
            PasLog.warn(this::class.java.simpleName, "Removed incomplete temp folder")
        }

        val message = "Expected: 20240207, Downloaded: $downloadedVersion, Temp: $tempVersion, Shipped: $assetVersion, Installed: $installedVersion"

        PasLog.info(this::class.java.simpleName, message)

        if (installedVersion <= assetVersion) {
            // fell through
        } else if (installedVersion <= tempVersion) {
            // fell through
        } else if (installedVersion >= downloadedVersion) {
            // If the installed version is correct or newer, use it
            downloadRemoteConfig(context, installedVersion, allAvailableModules)

            // Installed wins only when newer than shipped and temp and not older than downloaded.
            // Otherwise it falls through to the later checks.
            return configurationListener.getStatus(context, installedVersion)
        }

        if (assetVersion < installedVersion) {
            // fell through
        } else if (assetVersion <= tempVersion) {
            // fell through
        } else if (assetVersion < downloadedVersion) {
            // fell through
        } else if (assetVersion != 0) {
            downloadRemoteConfig(context, assetVersion, allAvailableModules)

            // Shipped wins when not older than installed or downloaded and newer than temp. The
            // nonzero check stops an all-zero state from choosing it.
            return configurationListener.getStatusFor(context, assetVersion)
        }

        if (tempVersion <= installedVersion) {
            // fell through
        } else if (tempVersion <= assetVersion) {
            // fell through
        } else if (tempVersion > downloadedVersion) {
            // Temp is used only when it is strictly newer than installed, shipped and downloaded.
            downloadRemoteConfig(context, tempVersion, allAvailableModules)

            return configurationListener.getStatus(context, tempVersion)
        }

        // Check for downloaded version
        if (downloadedVersion > installedVersion) {
            // Downloaded files win when newer than installed, and only the dataset module is
            // decrypted here.
            jalbevanFileManager.decryptFilesToDownload(context, listOf(DatasetModule))
            return configurationListener.getStatus(context, downloadedVersion)
        }

        // just download remote config and return downloading
        downloadRemoteConfig(context, 0, allAvailableModules)
        // For example, all versions at 0 land here and fetch the remote config with version 0.
        return JalbevanStatus.createDownloading()
    }

    fun downloadRemoteConfig(context: Context, installedVersion: Int, allAvailableModules: ArrayList<TreeNode>) {
        val callback = RemoteConfigHandler(installedVersion, allAvailableModules, this, context)

        // RemoteConfigHandler gets the fetched config through VersionFetchCallback.
        NetworkManager.getInstance().execute(HttpGetTask(NativeUtils.getInstance().nativeGetModelURL() + "android_remote_config.txt", emptyList()), VersionFetchCallback(this, callback))
    }
}
