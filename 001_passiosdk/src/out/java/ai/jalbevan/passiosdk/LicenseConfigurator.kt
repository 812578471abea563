/*
 * Runs the SDK's configuration once a license is available, on the SDK's background executor, and
 * reports the resulting JalbevanStatus on the main executor. completeLicenseFetch chooses between
 * a remote data source, when SdkPreferences reports a logged-in session, and a local flow. The
 * local flow clears cache folders, resets any folder whose status is 1, compares the installed,
 * shipped, temp and downloaded or caller-delivered model versions, and configures from the winner.
 * Each path stores the status with updateStatus, sets the image recognizer active only in
 * IS_READY_FOR_DETECTION mode, and then notifies the status listener. handleLicenseError is the
 * failure path, which maps an AuthError to a failed status.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.config.JalbevanMode
import ai.jalbevan.passiosdk.core.config.JalbevanSDKError
import ai.jalbevan.passiosdk.core.config.JalbevanStatus
import ai.jalbevan.passiosdk.passiofood.JalbevanSDKImpl
import android.content.Context
import android.net.Uri
import android.util.Log
import java.io.File

/**
 * Handles SDK configuration workflows once a license key has been retrieved.
 *
 * The class encapsulates both remote and offline bootstrapping paths and notifies callers of the
 * resulting [JalbevanStatus].
 */
internal class LicenseConfigurator(
    val jalbevanFood: JalbevanSDKImpl,
    val remoteOnly: Boolean,
    val context: Context,
    val files: List<Uri>?,
    val onComplete: (JalbevanStatus) -> Unit,
) {

    /**
     * Returns at once. All file deletion, copying and status building runs on the background
     * executor, not on the caller's thread.
     */
    fun startConfiguration() {
        jalbevanFood.backgroundExecutor.submit { completeLicenseFetch(this, jalbevanFood, remoteOnly, context, files, onComplete) }
    }

    /**
     * GENERAL and NOT_VALID both become KEY_NOT_VALID with the localized message and ignore
     * errorMessage, while the other three pass errorMessage through. The when is an expression
     * over an enum, so a new AuthError constant will not compile until it gets a branch. The
     * status is stored before onComplete is queued on the main executor.
     */
    fun handleLicenseError(error: AuthError, errorMessage: String) {
        val status = when (error) {
            AuthError.GENERAL -> JalbevanStatus.createFailedStatus(JalbevanSDKError.KEY_NOT_VALID, context.getString(R.string.key_not_valid_message))
            AuthError.NOT_VALID -> JalbevanStatus.createFailedStatus(JalbevanSDKError.KEY_NOT_VALID, context.getString(R.string.key_not_valid_message))
            AuthError.DECODE_ERROR -> JalbevanStatus.createFailedStatus(JalbevanSDKError.LICENSE_DECODING_ERROR, errorMessage)
            AuthError.NETWORK_ERROR -> JalbevanStatus.createFailedStatus(JalbevanSDKError.NETWORK_ERROR, errorMessage)
            AuthError.LICENSE_EXPIRED -> JalbevanStatus.createFailedStatus(JalbevanSDKError.LICENSE_KEY_HAS_EXPIRED, errorMessage)
        }
        jalbevanFood.updateStatus(status)
        Log.e("PAS-" + LicenseConfigurator::class.java.simpleName, "License error - $status")
        jalbevanFood.mainExecutor.execute { onComplete.invoke(status) }
    }

    companion object {
        /**
         * Forwards [status] to the SDK's status listener.
         */
        private fun notifyStatus(jalbevanFood: JalbevanSDKImpl, status: JalbevanStatus) {
            jalbevanFood.statusListener.invoke(status)
        }

        private fun postStatus(jalbevanFood: JalbevanSDKImpl, status: JalbevanStatus) {
            jalbevanFood.statusListener.invoke(status)
        }

        /**
         * Executes the configuration flow once the license fetch has completed.
         */
        internal fun completeLicenseFetch(
            configurator: LicenseConfigurator,
            jalbevanFood: JalbevanSDKImpl,
            remoteOnly: Boolean,
            context: Context,
            files: List<Uri>?,
            onComplete: (JalbevanStatus) -> Unit,
        ) {
            // Debug logs are written only when the level is neither 0 nor 1, while the info logs
            // below need just a non-zero level.
            val logLevel = JalbevanLogger.logLevel
            if (logLevel != 0 && logLevel != 1) {
                Log.d("PAS-" + configurator.javaClass.simpleName, "On license fetched")
            }
            // In both branches a logged-in session leads to the same remote configuration. Only a
            // logged-out session reaches local file selection, and remoteOnly decides which local
            // rules apply.
            if (remoteOnly) {
                val jalbevanImpl = jalbevanFood.jalbevanImpl
                // A logged-in session touches no files: the SDK gets a RemoteDataSource built from
                // its remoteMode and is reported ready for detection.
                val status = if (SdkPreferences.isLoggedIn) {
                    if (JalbevanLogger.logLevel != 0) {
                        Log.i("PAS-" + ModelConfigurator::class.java.simpleName, "Remote only configuration")
                    }
                    val sdk = jalbevanImpl.sdk
                    val readyStatus = JalbevanStatus()
                    sdk.dataSource = RemoteDataSource(sdk.remoteMode)
                    readyStatus.mode = JalbevanMode.IS_READY_FOR_DETECTION
                    readyStatus.activeModels = 2
                    readyStatus
                } else {
                    // The model, temp and download folders, plus the metadata download folder
                    // under cacheDir, are each passed to removeTempFiles. The stale-file and cache
                    // clean-ups also run before any status is read.
                    val fileMaster = jalbevanImpl.fileManager
                    fileMaster.removeTempFiles(File(CacheDirs.modelDir(context)))
                    fileMaster.removeTempFiles(File(CacheDirs.tempDir(context)))
                    fileMaster.removeTempFiles(File(CacheDirs.downloadDir(context)))
                    fileMaster.removeTempFiles(File(context.cacheDir.absolutePath + File.separator + "jalbevan" + File.separator + "Nutrition" + File.separator + "metadata" + File.separator + "download"))
                    ModelFileManager.removeStaleFiles(context)
                    ModelFileManager.clearCacheDirectories(context)

                    val requiredFiles = mutableListOf(NUTRITION_MODEL)

                    // check on the status of all of the model files
                    val assetStatus = ModelFileManager.getAssetsStatus(context)
                    // Statuses are integers compared numerically below. A status of 1 marks an
                    // incomplete folder, which is cleared and then counted as 0.
                    var installedStatus = jalbevanFood.jalbevanImpl.fileManager.getRootStatus(context)
                    if (installedStatus == 1) {
                        // a status of 1 marks an incomplete folder
                        ModelFileManager.clearRootDirectory(context)
                        installedStatus = 0
                        Log.w("PAS-" + ModelConfigurator::class.java.simpleName, "Removed incomplete install folder")
                    }
                    var downloadedStatus = jalbevanFood.jalbevanImpl.fileManager.getDownloadStatus(context)
                    if (downloadedStatus == 1) {
                        // a status of 1 marks an incomplete folder
                        val folder = File(CacheDirs.downloadDir(context))
                        // Only the direct children of the download folder are deleted, and
                        // File.delete fails on non-empty subdirectories. A null listFiles result
                        // skips the loop.
                        if (folder.exists() && folder.isDirectory) {
                            val files = folder.listFiles()
                            if (files != null) {
                                for (file in files) {
                                    file?.delete()
                                }
                            }
                        }
                        downloadedStatus = 0
                        Log.w("PAS-" + ModelConfigurator::class.java.simpleName, "Removed incomplete download folder")
                    }
                    var tempStatus = jalbevanFood.jalbevanImpl.fileManager.getTempStatus(context)
                    if (tempStatus == 1) {
                        // a status of 1 marks an incomplete folder
                        ModelFileManager.clearTempDirectory(context)
                        tempStatus = 0
                        Log.w("PAS-" + ModelConfigurator::class.java.simpleName, "Removed incomplete temp folder")
                    }

                    if (JalbevanLogger.logLevel != 0) {
                        Log.i(
                            "PAS-" + ModelConfigurator::class.java.simpleName,
                            "Expected: 20240207, Downloaded: $downloadedStatus, Temp: $tempStatus, Shipped: $assetStatus, Installed: $installedStatus"
                        )
                    }

                    val status: JalbevanStatus
                    // The first branch that matches wins, and ties depend on the > and >= choices.
                    // Installed beats downloaded on a tie, but shipped assets beat installed on a
                    // tie. For example, installed 4, assets 4, temp 0 and downloaded 0 fails the
                    // first test, because 4 > 4 is false, and takes the asset branch. Only the
                    // asset branch builds a ready status.
                    if (installedStatus > assetStatus && installedStatus > tempStatus && installedStatus >= downloadedStatus) {
                        // installed files are the newest
                        jalbevanImpl.fetchConfig(context, installedStatus, requiredFiles)
                        status = jalbevanImpl.sdk.buildConfigureStatus(context, installedStatus)
                    } else if (assetStatus >= installedStatus && assetStatus > tempStatus && assetStatus >= downloadedStatus && assetStatus != 0) {
                        // shipped asset files are the newest
                        jalbevanImpl.fetchConfig(context, assetStatus, requiredFiles)
                        status = jalbevanImpl.sdk.buildReadyStatus(context, assetStatus)
                    } else if (tempStatus > installedStatus && tempStatus > assetStatus && tempStatus > downloadedStatus) {
                        // temp files are the newest
                        jalbevanImpl.fetchConfig(context, tempStatus, requiredFiles)
                        status = jalbevanImpl.sdk.buildConfigureStatus(context, tempStatus)
                    } else if (downloadedStatus > installedStatus) {
                        // downloaded files are newer than the installed ones
                        jalbevanFood.jalbevanImpl.fileManager.decryptModels(context, listOf(NUTRITION_MODEL))
                        status = jalbevanImpl.sdk.buildConfigureStatus(context, downloadedStatus)
                    } else { // no usable files: report that models are being downloaded
                        // fetchConfig is still called, with version 0, and the status mode is
                        // IS_DOWNLOADING_MODELS, so the recognizer is set inactive below.
                        jalbevanImpl.fetchConfig(context, 0, requiredFiles)
                        status = JalbevanStatus().apply { mode = JalbevanMode.IS_DOWNLOADING_MODELS }
                    }

                    status
                }

                jalbevanFood.updateStatus(status)
                // The !! requires imageRecognizer to be set before configuration runs, or this
                // throws on the background thread. active becomes true only for
                // IS_READY_FOR_DETECTION and false for every other mode.
                jalbevanFood.imageRecognizer!!.active.set(status.mode == JalbevanMode.IS_READY_FOR_DETECTION)
                jalbevanFood.mainExecutor.execute { notifyStatus(jalbevanFood, status) }
            } else {
                val jalbevanImpl = jalbevanFood.jalbevanImpl
                // A null files list is treated like an empty one, which leaves providedStatus at
                // 0.
                val fileList = files ?: emptyList()
                // Here the logged-out case comes first and reaches local selection. A logged-in
                // session takes the else branch and uses the remote data source, so delivered
                // files are then ignored.
                val status = if (!SdkPreferences.isLoggedIn) {
                    val fileMaster = jalbevanImpl.fileManager
                    fileMaster.removeTempFiles(File(CacheDirs.modelDir(context)))
                    fileMaster.removeTempFiles(File(CacheDirs.tempDir(context)))
                    fileMaster.removeTempFiles(File(CacheDirs.downloadDir(context)))
                    fileMaster.removeTempFiles(File(context.cacheDir.absolutePath + File.separator + "jalbevan" + File.separator + "Nutrition" + File.separator + "metadata" + File.separator + "download"))
                    ModelFileManager.removeStaleFiles(context)
                    ModelFileManager.clearCacheDirectories(context)

                    // The reset rule matches the remoteOnly path, but no download status is read
                    // here; caller-delivered files take its place.
                    var installedStatus = jalbevanFood.jalbevanImpl.fileManager.getRootStatus(context)
                    if (installedStatus == 1) {
                        // a status of 1 marks an incomplete folder
                        ModelFileManager.clearRootDirectory(context)
                        installedStatus = 0
                        Log.w("PAS-" + ModelConfigurator::class.java.simpleName, "Removed incomplete install folder")
                    }
                    var tempStatus = jalbevanFood.jalbevanImpl.fileManager.getTempStatus(context)
                    if (tempStatus == 1) {
                        // a status of 1 marks an incomplete folder
                        ModelFileManager.clearTempDirectory(context)
                        tempStatus = 0
                        Log.w("PAS-" + ModelConfigurator::class.java.simpleName, "Removed incomplete temp folder")
                    }
                    // check on the status of all of the model files
                    val assetStatus = ModelFileManager.getAssetsStatus(context)
                    // All delivered files must agree on one version. The first candidate sets
                    // providedStatus, and any later mismatch, missing path, missing file or name
                    // without exactly three dot-separated parts resets it to 0 and stops the loop.
                    // For example, versions 7 and 7 give 7, versions 7 and 8 give 0, and an empty
                    // list gives 0.
                    var providedStatus = 0
                    for (uri in fileList) {
                        // expected names have three dot-separated parts, the second being the version
                        var file: File? = null
                        if (uri.path != null) {
                            file = File(uri.path!!)
                        }
                        if (file == null || !file.exists() || file.name.split(".").size != 3) {
                            // unusable file, reset status and drop out
                            providedStatus = 0
                            break
                        }
                        val candidate = VersionParser.parseMinorVersion(file.name)
                        if (providedStatus == 0) {
                            providedStatus = candidate
                        }

                        if (candidate == providedStatus) {
                            // good to go
                        } else {
                            providedStatus = 0
                            break
                        }
                    }
                    if (JalbevanLogger.logLevel != 0) {
                        Log.i(
                            "PAS-" + ModelConfigurator::class.java.simpleName,
                            "Expected: 20240207, Delivered: $providedStatus, Temp: $tempStatus, Shipped: $assetStatus, Installed: $installedStatus"
                        )
                    }
                    val status: JalbevanStatus
                    // On this path installed wins ties against every other source but must be
                    // non-zero, and assets win only when strictly above installed. For example,
                    // installed 4 and assets 4 configure from the installed files, while installed
                    // 0 and assets 4 build a ready status from the assets.
                    if (installedStatus != 0 && installedStatus >= assetStatus && installedStatus >= providedStatus && installedStatus >= tempStatus) {
                        // installed files are the newest
                        if (JalbevanLogger.logLevel != 0) {
                            Log.i("PAS-" + ModelConfigurator::class.java.simpleName, "Init with installed files")
                        }
                        status = jalbevanImpl.sdk.buildConfigureStatus(context, installedStatus)
                    } else if (assetStatus > installedStatus && assetStatus >= providedStatus && assetStatus >= tempStatus) {
                        // shipped asset files are the newest
                        if (JalbevanLogger.logLevel != 0) {
                            Log.i("PAS-" + ModelConfigurator::class.java.simpleName, "Init with shipped files")
                        }
                        status = jalbevanImpl.sdk.buildReadyStatus(context, assetStatus)
                    } else if (providedStatus > installedStatus && providedStatus > assetStatus && providedStatus > tempStatus) {
                        // files delivered by the caller are the newest: copy them into the temp directory
                        if (JalbevanLogger.logLevel != 0) {
                            Log.i("PAS-" + ModelConfigurator::class.java.simpleName, "Init with delivered files")
                        }
                        // success holds the non-null URIs returned by copyToFolder, so its size
                        // counts the delivered files that reached the temp folder.
                        val success = mutableListOf<Uri>()
                        fileList.forEach { uri ->
                            val file = File(uri.path!!)
                            // create the temp directory if missing
                            val tempDir = File(context.cacheDir.absolutePath + File.separator + "jalbevan" + File.separator + "Nutrition" + File.separator + "temp")
                            if (!tempDir.exists() && !tempDir.isDirectory()) {
                                tempDir.mkdirs()
                            }
                            // toInt throws NumberFormatException if the second dot-separated part
                            // is not an integer. The same holds for matching temp file names
                            // below.
                            val groupName = file.name.split(".")[0]
                            val version = file.name.split(".")[1].toInt()
                            // delete files from temp directory that are lower versions
                            val tempFiles = tempDir.listFiles()
                            if (tempFiles != null) {
                                for (tmpFile in tempFiles) {
                                    // check that tmpFile is a file
                                    if (tmpFile.isFile) {
                                        // check the groupName matches
                                        if (tmpFile.name.split(".").size == 3 && groupName == tmpFile.name.split(".")[0]) {
                                            val tempVersion = tmpFile.name.split(".")[1].toInt()
                                            // Only strictly older versions of the same group are
                                            // removed. Delivering a.7.b deletes a.5.b but keeps
                                            // a.7.b, a.9.b and c.5.b, and temp names without
                                            // exactly three parts are left alone.
                                            if (version > tempVersion) {
                                                // delete
                                                tmpFile.delete()
                                            }
                                        }
                                    }
                                }
                            }

                            val tempFile = FileUtils.copyToFolder(file, context.cacheDir.absolutePath + File.separator + "jalbevan" + File.separator + "Nutrition" + File.separator + "temp", null)
                            tempFile?.let {
                                success.add(it)
                            }
                        }
                        // If any copy failed, every file copied in this run is deleted. Older
                        // versions removed above stay deleted, and the status is still built from
                        // providedStatus.
                        if (success.size != fileList.size) {
                            // Did not succeed in copying all of the files, remove anything that may have made it into the temp directory
                            success.forEach {
                                val path = it.path!!
                                val file = File(path)
                                file.delete()
                            }
                        }
                        status = jalbevanImpl.sdk.buildConfigureStatus(context, providedStatus)
                    } else {
                        // Reached when every status is 0. It is also reached when temp alone is
                        // highest, since no branch here configures from temp files: temp 6 with
                        // the rest 0 yields NO_MODELS_FILES_FOUND.
                        status = JalbevanStatus.createFailedStatus(JalbevanSDKError.NO_MODELS_FILES_FOUND, "No models found while configuring the Jalbevan SDK")
                    }

                    status
                } else {
                    if (JalbevanLogger.logLevel != 0) {
                        Log.i("PAS-" + ModelConfigurator::class.java.simpleName, "Remote only configuration")
                    }
                    val sdk = jalbevanImpl.sdk
                    val readyStatus = JalbevanStatus()
                    sdk.dataSource = RemoteDataSource(sdk.remoteMode)
                    readyStatus.mode = JalbevanMode.IS_READY_FOR_DETECTION
                    readyStatus.activeModels = 2
                    readyStatus
                }

                val finishedLogLevel = JalbevanLogger.logLevel
                // Same log-level rule as the debug log at the start.
                if (finishedLogLevel != 0 && finishedLogLevel != 1) {
                    Log.d("PAS-" + LicenseConfigurator::class.java.simpleName, "External file config finished - $status")
                }
                jalbevanFood.updateStatus(status)
                // The recognizer rule and the !! precondition are the same as on the remoteOnly
                // path.
                jalbevanFood.imageRecognizer!!.active.set(status.mode == JalbevanMode.IS_READY_FOR_DETECTION)
                jalbevanFood.mainExecutor.execute { postStatus(jalbevanFood, status) }
            }
        }
    }
}
