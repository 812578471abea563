/*
 * Runs SDK configuration off the main thread and reports the resulting JalbevanStatus back on the
 * main thread. start() submits the companion's configure to the SDK's background executor.
 * configure first checks by reflection that the TensorFlow Lite classes are present. Unless
 * SdkSettings.loggingEnabled is set, it then cleans cache folders, reads the version of each model
 * source (installed, shipped, temp, and either downloaded or caller-delivered files) and picks one
 * to validate or verify. Whatever status results is stored with sdk.updateStatus before onComplete
 * is posted to sdk.mainExecutor, and handleLicenseError follows the same store-then-post order for
 * license failures.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.config.JalbevanMode
import ai.jalbevan.passiosdk.core.config.JalbevanSDKError
import ai.jalbevan.passiosdk.core.config.JalbevanStatus
import android.content.Context
import android.net.Uri
import android.util.Log
import java.io.File

/**
 * Holds the SDK instance, the remote flag, the context, the optional delivered file URIs and the
 * completion callback that configure and handleLicenseError both use; the remote flag chooses
 * between the download-folder path and the delivered-files path.
 */
internal class SdkConfigTask(
    private val sdk: JalbevanSDKImpl,
    private val remoteEnabled: Boolean,
    private val context: Context,
    private val files: List<Uri>?,
    private val onComplete: (JalbevanStatus) -> Unit
) {

    /**
     * Returns at once because the work runs on sdk.backgroundExecutor, so the file checks and
     * model validation in configure do not run on the caller's thread. Calling it twice submits
     * two independent runs, each of which ends with its own onComplete.
     */
    fun start() {
        sdk.backgroundExecutor.submit {
            configure(
                sdk,
                remoteEnabled,
                context,
                files,
                onComplete
            )
        }
    }

    /**
     * Turns a license failure code into a status, stores it on the SDK, logs it and delivers it to
     * onComplete on the main executor. It does not touch the food detector's active flag, unlike
     * the end of configure.
     */
    fun handleLicenseError(type: ErrorCode, message: String) {
        val errorStatus = when (type) {
            // TOKEN_FETCH_ERROR and KEY_LENGTH_ERROR both become KEY_NOT_VALID with the localized
            // text, and the caller's message is dropped. The other codes pass the message through.
            ErrorCode.TOKEN_FETCH_ERROR ->
                JalbevanStatusFactory.create(
                    JalbevanSDKError.KEY_NOT_VALID,
                    context.getString(R.string.key_not_valid_message)
                )

            ErrorCode.KEY_LENGTH_ERROR ->
                JalbevanStatusFactory.create(
                    JalbevanSDKError.KEY_NOT_VALID,
                    context.getString(R.string.key_not_valid_message)
                )

            // Decoding, network and expiry codes keep the caller's message as the status text,
            // each under its own JalbevanSDKError.
            ErrorCode.DECODING_ERROR ->
                JalbevanStatusFactory.create(
                    JalbevanSDKError.LICENSE_DECODING_ERROR,
                    message
                )

            ErrorCode.NETWORK_ERROR ->
                JalbevanStatusFactory.create(
                    JalbevanSDKError.NETWORK_ERROR,
                    message
                )

            ErrorCode.KEY_EXPIRED -> {
                JalbevanStatusFactory.create(
                    JalbevanSDKError.LICENSE_KEY_HAS_EXPIRED,
                    message
                )
            }
        }
        // The status is stored before the callback is posted, so code running in onComplete
        // already sees the error through the SDK.
        sdk.updateStatus(errorStatus)
        Log.e(
            "PAS-${SdkConfigTask::class.java.simpleName}",
            "License error - $errorStatus"
        )
        // Posted rather than invoked directly so the callback runs on the main executor, matching
        // how configure delivers its results.
        sdk.mainExecutor.execute {
            onComplete(errorStatus)
        }
    }

    companion object {

        /**
         * Every normal exit updates the SDK status and posts exactly one onComplete; the early
         * return for a missing dependency is the only exit that skips setting the detector's
         * active flag.
         */
        private fun configure(
            sdk: JalbevanSDKImpl,
            remoteEnabled: Boolean,
            context: Context,
            files: List<Uri>?,
            onComplete: (JalbevanStatus) -> Unit
        ) {
            // Logs only when CounterHolder.counter is neither 0 nor 1, while elsewhere in this
            // method a nonzero counter is enough for info logs, so the counter works as a
            // verbosity level.
            CounterHolder.counter.let { level ->
                if (level != 0 && level != 1) {
                    Log.d("PAS-${SdkConfigTask::class.java.simpleName}", "On license fetched")
                }
            }
            // Class.forName throws ClassNotFoundException when the class is not on the classpath,
            // so the nested tries yield null when both classes are present, or else the message
            // for the first missing one; the interpreter is checked first, so a build missing both
            // reports only the tflite dependency.
            val dependencyError: String? = try {
                Class.forName("org.tensorflow.lite.Interpreter")
                try {
                    Class.forName("org.tensorflow.lite.support.metadata.MetadataExtractor")
                    null
                } catch (er: ClassNotFoundException) {
                    "Could not find tflite metadata dependency".also {
                        Log.e("PAS-${JalbevanSDKImpl::class.java.simpleName}", it)
                    }
                }
            } catch (e: ClassNotFoundException) {
                "Could not find tflite dependency".also {
                    Log.e("PAS-${JalbevanSDKImpl::class.java.simpleName}", it)
                }
            }
            // A missing dependency ends configuration here with MISSING_DEPENDENCY before any
            // cache folder is touched or any model is loaded.
            dependencyError?.also {
                val errorStatus =
                    JalbevanStatusFactory.create(
                        JalbevanSDKError.MISSING_DEPENDENCY,
                        it
                    )
                sdk.updateStatus(errorStatus)
                sdk.mainExecutor.execute {
                    onComplete(errorStatus)
                }
                return
            }

            // Despite its name, this holds whichever status the chosen branch returns, including
            // the statuses from validateModels, verifyModels or configureLocalModels.
            val errorStatus = when (remoteEnabled) {
                true -> {
                    val modelUpdateHelper = sdk.modelUpdater
                    // With SdkSettings.loggingEnabled set, all folder inspection is skipped and
                    // configureLocalModels supplies the status instead.
                    when (SdkSettings.loggingEnabled) {
                        false -> {
                            // Each cache location, plus the metadata download folder under
                            // cacheDir, is passed to deleteTempFiles before any version is read,
                            // so the version lookups below see the folders as that cleanup left
                            // them.
                            modelUpdateHelper.jalbevanFileManager.apply {
                                deleteTempFiles(File(CachePaths.getModelPath(context)))
                                deleteTempFiles(File(CachePaths.getTempPath(context)))
                                deleteTempFiles(File(CachePaths.getDownloadPath(context)))
                                var internalDirectory = File(
                                    File.separator.let {
                                        "${context.cacheDir.absolutePath}${it}jalbevan${it}Nutrition${it}metadata${it}download"
                                    }
                                )
                                deleteTempFiles(internalDirectory)
                            }
                            // After the per-folder deletions, pruneCacheDirs and cleanUpCache run
                            // over the cache as a whole.
                            modelUpdateHelper.jalbevanFileManager.pruneCacheDirs(context)
                            SdkFileManager.cleanUpCache(context)

                            // currentFiles is handed to every fetchRemoteConfig call below.
                            val currentFiles =
                                modelUpdateHelper.jalbevanFileManager.getModels()

                            val bundledFiles =
                                modelUpdateHelper.jalbevanFileManager.getModels()

                            // The matches are compared with bundledFiles by count: three expected
                            // files with two matches gives version 1, while three matches takes
                            // the version parsed from the first match.
                            val matchingFiles =
                                SdkFileManager.matchingAssetFiles(
                                    context,
                                    bundledFiles
                                )

                            // 0: nothing shipped, 1: shipped set is incomplete
                            val bundledFilesVersion = when {
                                matchingFiles.isEmpty() -> 0
                                matchingFiles.size != bundledFiles.size -> 1
                                else -> VersionParser.parseMinorVersion(matchingFiles.first())
                            }

                            var installVersion =
                                modelUpdateHelper.jalbevanFileManager.getModelVersion(context)
                            // A version of 1 is treated as an incomplete install: the model files
                            // are cleared and the version reset to 0, so this source cannot win
                            // the comparison below.
                            if (installVersion == 1) {
                                SdkFileManager.clearModelFiles(context)
                                installVersion = 0
                                "Removed incomplete install folder".also {
                                    Log.w("PAS-${ConfigHelper::class.java.simpleName}", it)
                                }
                            }

                            var downloadVersion =
                                modelUpdateHelper.jalbevanFileManager.getDownloadVersion(context)
                            // Only direct children of the download folder are deleted, and only
                            // when it exists as a directory; listFiles returns null otherwise,
                            // which the check also guards.
                            if (downloadVersion == 1) {
                                val localFile = File(CachePaths.getDownloadPath(context))
                                val localFiles =
                                    localFile.listFiles()
                                if (localFile.exists() && localFile.isDirectory && localFiles != null) {
                                    localFiles.forEach { it?.delete() }
                                }
                                downloadVersion = 0
                                "Removed incomplete download folder".also {
                                    Log.w("PAS-${ConfigHelper::class.java.simpleName}", it)
                                }
                            }

                            var tempFilesVersion =
                                modelUpdateHelper.jalbevanFileManager.getTempVersion(context)
                            // Same reset rule as the install folder, applied to temp files through
                            // SdkFileManager.clearTempFiles.
                            if (tempFilesVersion == 1) {
                                SdkFileManager.clearTempFiles(context)
                                tempFilesVersion = 0
                                "Removed incomplete temp folder".also {
                                    Log.w("PAS-${ConfigHelper::class.java.simpleName}", it)
                                }
                            }
                            ("Expected: 20240207, " +
                                    "Downloaded: $downloadVersion, " +
                                    "Temp: $tempFilesVersion, " +
                                    "Shipped: $bundledFilesVersion, " +
                                    "Installed: $installVersion")
                                .also {
                                    // The version summary is logged only when
                                    // CounterHolder.counter is nonzero.
                                    if (CounterHolder.counter != 0) {
                                        Log.i("PAS-${ConfigHelper::class.java.simpleName}", it)
                                    }
                                }
                            when {
                                // Installed files win when strictly newer than shipped and temp
                                // and at least as new as the download; installed 4, download 4,
                                // shipped 0, temp 0 takes this branch, while download 6 over
                                // installed 4 falls through to the download branch.
                                installVersion > bundledFilesVersion && installVersion > tempFilesVersion && installVersion >= downloadVersion -> {
                                    modelUpdateHelper.fetchRemoteConfig(
                                        context,
                                        installVersion,
                                        currentFiles
                                    )
                                    // Remote config is fetched for the chosen version before the
                                    // models are checked, and the status from validateModels
                                    // becomes the result.
                                    sdk.validateModels(context, installVersion)
                                }

                                // Shipped files win ties with installed and downloaded files but
                                // must beat temp and be nonzero; with installed 3 and shipped 3
                                // the first branch fails its strict test and this one runs
                                // verifyModels rather than validateModels.
                                bundledFilesVersion >= installVersion && bundledFilesVersion > tempFilesVersion && bundledFilesVersion >= downloadVersion && bundledFilesVersion != 0 -> {
                                    modelUpdateHelper.fetchRemoteConfig(
                                        context,
                                        bundledFilesVersion,
                                        currentFiles
                                    )
                                    sdk.verifyModels(
                                        context,
                                        bundledFilesVersion
                                    )
                                }

                                // Temp files must be strictly newer than every other source to be
                                // chosen here.
                                tempFilesVersion > installVersion && tempFilesVersion > bundledFilesVersion && tempFilesVersion > downloadVersion -> {
                                    modelUpdateHelper.fetchRemoteConfig(
                                        context,
                                        tempFilesVersion,
                                        currentFiles
                                    )
                                    sdk.validateModels(context, tempFilesVersion)
                                }

                                // Only needs to beat installed, since every stricter case was
                                // taken above; secure files are migrated with
                                // DatasetNameProvider.INSTANCE listed under withoutDecryption, and
                                // no remote config is fetched on this branch.
                                downloadVersion > installVersion -> {
                                    modelUpdateHelper.jalbevanFileManager.migrateSecureFiles(
                                        context,
                                        withoutDecryption = listOf(DatasetNameProvider.INSTANCE)
                                    )
                                    sdk.validateModels(context, downloadVersion)
                                }

                                else -> {
                                    // When nothing qualifies, for instance all four versions are
                                    // 0, a fetch starts from version 0 and the result reports
                                    // IS_DOWNLOADING_MODELS rather than an error.
                                    modelUpdateHelper.fetchRemoteConfig(context, 0, currentFiles)
                                    JalbevanStatus().apply {
                                        mode = JalbevanMode.IS_DOWNLOADING_MODELS
                                    }
                                }
                            }
                        }

                        true -> {
                            "Remote only configuration".also {
                                if (CounterHolder.counter != 0) {
                                    Log.i("PAS-${ConfigHelper::class.java.simpleName}", it)
                                }
                            }
                            // configureLocalModels alone produces the status on this path.
                            sdk.configureLocalModels(context)
                        }
                    }
                }

                false -> {
                    val modelUpdateHelper = sdk.modelUpdater
                    // A null file list is treated as empty, which makes deliveryVersion 0.
                    val uriFiles = files ?: listOf<Uri>()
                    when (SdkSettings.loggingEnabled) {
                        false -> {
                            // Same cache cleanup and incomplete-folder resets as the remote path,
                            // except that no download folder version is read; the delivered files
                            // take its place in the comparison.
                            modelUpdateHelper.jalbevanFileManager.apply {
                                deleteTempFiles(File(CachePaths.getModelPath(context)))
                                deleteTempFiles(File(CachePaths.getTempPath(context)))
                                deleteTempFiles(File(CachePaths.getDownloadPath(context)))
                                var internalDirectory = File(
                                    File.separator.let {
                                        "${context.cacheDir.absolutePath}${it}jalbevan${it}Nutrition${it}metadata${it}download"
                                    }
                                )
                                deleteTempFiles(internalDirectory)
                            }
                            modelUpdateHelper.jalbevanFileManager.pruneCacheDirs(context)
                            SdkFileManager.cleanUpCache(context)

                            var installVersion =
                                modelUpdateHelper.jalbevanFileManager.getModelVersion(context)
                            if (installVersion == 1) {
                                SdkFileManager.clearModelFiles(context)
                                installVersion = 0
                                "Removed incomplete install folder".also {
                                    Log.w("PAS-${ConfigHelper::class.java.simpleName}", it)
                                }
                            }

                            var tempFilesVersion =
                                modelUpdateHelper.jalbevanFileManager.getTempVersion(context)
                            if (tempFilesVersion == 1) {
                                SdkFileManager.clearTempFiles(context)
                                tempFilesVersion = 0
                                "Removed incomplete temp folder".also {
                                    Log.w("PAS-${ConfigHelper::class.java.simpleName}", it)
                                }
                            }

                            val bundledFiles =
                                modelUpdateHelper.jalbevanFileManager.getModels()

                            val matchingFiles =
                                SdkFileManager.matchingAssetFiles(
                                    context,
                                    bundledFiles
                                )

                            // 0: nothing shipped, 1: shipped set is incomplete
                            val bundledFilesVersion = when {
                                matchingFiles.isEmpty() -> 0
                                matchingFiles.size != bundledFiles.size -> 1
                                else -> VersionParser.parseMinorVersion(matchingFiles.first())
                            }

                            // All delivered files must exist and share one version, else 0
                            val deliveryVersion: Int = if (uriFiles.isNotEmpty()) {
                                // The loop keeps the version of the first file and stops with 0 at
                                // the first file that has a null path, does not exist, lacks
                                // exactly three dot-separated name parts, or parses to another
                                // version; two files both parsing to 7 give 7, while 7 and 8 give
                                // 0.
                                run {
                                    var versionNumber = 0
                                    val iterator = uriFiles.iterator()
                                    while (iterator.hasNext()) {
                                        val uri = iterator.next()
                                        val path = uri.path
                                        val file =
                                            if (path != null) File(path) else null
                                        if (file != null && file.exists()) {
                                            if (file.name.split(".").size == 3) {
                                                val minorVersion = VersionParser.parseMinorVersion(file.name)
                                                if (versionNumber == 0) {
                                                    versionNumber = minorVersion
                                                }
                                                if (minorVersion != versionNumber) {
                                                    versionNumber = 0
                                                    break
                                                }
                                            } else {
                                                versionNumber = 0
                                                break
                                            }
                                        } else {
                                            versionNumber = 0
                                            break
                                        }
                                    }
                                    versionNumber
                                }
                            } else {
                                0
                            }
                            ("Expected: 20240207, " +
                                    "Delivered: $deliveryVersion, " +
                                    "Temp: $tempFilesVersion, " +
                                    "Shipped: $bundledFilesVersion, " +
                                    "Installed: $installVersion")
                                .also {
                                    if (CounterHolder.counter != 0) {
                                        Log.i("PAS-${ConfigHelper::class.java.simpleName}", it)
                                    }
                                }
                            when {
                                // Ties go to installed files here, unlike the remote path:
                                // installed 5 and shipped 5 uses the installed set, but only when
                                // the installed version is nonzero.
                                installVersion != 0 && installVersion >= bundledFilesVersion && installVersion >= deliveryVersion && installVersion >= tempFilesVersion -> {
                                    "Init with installed files".also {
                                        if (CounterHolder.counter != 0) {
                                            Log.i("PAS-${ConfigHelper::class.java.simpleName}", it)
                                        }
                                    }
                                    sdk.validateModels(context, installVersion)
                                }

                                // Shipped files must be strictly newer than installed ones but win
                                // ties with delivered and temp files.
                                bundledFilesVersion > installVersion && bundledFilesVersion >= deliveryVersion && bundledFilesVersion >= tempFilesVersion -> {
                                    "Init with shipped files".also {
                                        if (CounterHolder.counter != 0) {
                                            Log.i("PAS-${ConfigHelper::class.java.simpleName}", it)
                                        }
                                    }
                                    sdk.verifyModels(context, bundledFilesVersion)
                                }

                                // Delivered files are copied only when strictly newer than every
                                // other source.
                                deliveryVersion > installVersion && deliveryVersion > bundledFilesVersion && deliveryVersion > tempFilesVersion -> {
                                    "Init with delivered files".also {
                                        if (CounterHolder.counter != 0) {
                                            Log.i("PAS-${ConfigHelper::class.java.simpleName}", it)
                                        }
                                    }
                                    // deliveryVersion above zero means the loop above finished
                                    // without breaking, so every URI here had a non-null path to
                                    // an existing file, which the path assertion below relies on.
                                    val temporaryFiles = mutableListOf<Uri>()
                                    uriFiles.forEach { uri ->
                                        val file =
                                            File(uri.path!!)

                                        modelUpdateHelper.jalbevanFileManager.run {
                                            val newPathString =
                                                File.separator.let {
                                                    "${context.cacheDir.absolutePath}${it}jalbevan${it}Nutrition${it}temp"
                                                }

                                            // Creates the temp folder under cacheDir when it is
                                            // missing, before any copy is written there.
                                            File(newPathString).apply {
                                                if (exists().not() && isDirectory.not()) {
                                                    mkdirs()
                                                }
                                            }

                                            // Drop older temp copies of the same model
                                            run {
                                                // With a delivered file named model.12.bin, temp
                                                // files named model.10.bin are deleted while
                                                // model.12.bin and model.13.bin are kept; only names
                                                // with three dot-separated parts are compared, and
                                                // the middle part must parse as an integer.
                                                val filename =
                                                    file.name.split(".")
                                                        .first()
                                                val minorVersion =
                                                    file.name.split(".")[1].toInt()
                                                File(newPathString)
                                                    .listFiles()
                                                    ?.forEach {
                                                        if (it.isFile) {
                                                            val filteredFile =
                                                                it.name.split(
                                                                    "."
                                                                )
                                                            if (filteredFile.size == 3 && filename == filteredFile[0] && minorVersion > filteredFile[1].toInt()) {
                                                                it.delete()
                                                            }
                                                        }
                                                    }
                                            }

                                            val fileStorageDirectory =
                                                File.separator.let {
                                                    "${context.cacheDir.absolutePath}${it}jalbevan${it}Nutrition${it}temp"
                                                }
                                            File(fileStorageDirectory).apply {
                                                if (exists().not()) mkdirs()
                                            }

                                            // Copy into a partial file first, then rename into place
                                            run {
                                                val modelpath =
                                                    fileStorageDirectory.plus(
                                                        File.separator
                                                    )
                                                        .plus(file.name)
                                                // The copy goes to the final name plus .ptmp and is
                                                // renamed to the final name only when TempFileCopier
                                                // reports success, so a half-written copy does not
                                                // carry the model's own file name; a failed copy
                                                // yields null.
                                                val partialFile = File("$modelpath.ptmp")
                                                TempFileCopier(file).invoke(partialFile)
                                                    .let {
                                                        when (it) {
                                                            false -> null
                                                            else ->
                                                                File(modelpath).also { dest ->
                                                                    partialFile.renameTo(dest)
                                                                }
                                                        }
                                                    }
                                            }
                                        }
                                            .also {
                                                // Only successful copies are recorded, so the size
                                                // check below detects any failed copy.
                                                if (it != null) {
                                                    temporaryFiles.add(Uri.fromFile(it))
                                                }
                                            }
                                    }
                                    // If any copy failed, every successful copy is deleted, so
                                    // temp never holds only part of the delivered set, and
                                    // configuration fails.
                                    if (temporaryFiles.size != uriFiles.size) {
                                        temporaryFiles.forEach { temp ->
                                            val file = File(temp.path!!)
                                            file.delete()
                                        }
                                        // The delivered set is then reported as
                                        // NO_MODELS_FILES_FOUND with a copy-specific message, and
                                        // no validation runs.
                                        JalbevanStatusFactory.create(
                                            JalbevanSDKError.NO_MODELS_FILES_FOUND,
                                            "Could not copy the delivered model files while configuring the Jalbevan SDK"
                                        )
                                    } else {
                                        // With every file copied, validation runs against the
                                        // delivered version.
                                        sdk.validateModels(context, deliveryVersion)
                                    }
                                }

                                // Temp files newer than every other source are used, as in the
                                // folder-based path.
                                tempFilesVersion != 0 -> {
                                    "Init with temp files".also {
                                        if (CounterHolder.counter != 0) {
                                            Log.i("PAS-${ConfigHelper::class.java.simpleName}", it)
                                        }
                                    }
                                    sdk.validateModels(context, tempFilesVersion)
                                }

                                else -> {
                                    // Reached when no source has a usable version, for instance
                                    // every version is 0, and reported as NO_MODELS_FILES_FOUND.
                                    JalbevanStatusFactory.create(
                                        JalbevanSDKError.NO_MODELS_FILES_FOUND,
                                        "No models found while configuring the Jalbevan SDK"
                                    )
                                }
                            }
                        }

                        true -> {
                            "Remote only configuration".also {
                                if (CounterHolder.counter != 0) {
                                    Log.i("PAS-${ConfigHelper::class.java.simpleName}", it)
                                }
                            }
                            // As in the remote path, loggingEnabled bypasses all folder handling.
                            sdk.configureLocalModels(context)
                        }
                    }
                }
            }
            // The result of the delivered-files path is logged at debug level, only when the
            // counter is neither 0 nor 1.
            if (!remoteEnabled) {
                "External file config finished - $errorStatus".also {
                    CounterHolder.counter.let { level ->
                        if (level != 0 && level != 1) {
                            Log.d("PAS-${SdkConfigTask::class.java.simpleName}", it)
                        }
                    }
                }
            }

            sdk.updateStatus(errorStatus)
            // The detector is made active only when the final status is IS_READY_FOR_DETECTION, so
            // an error or download-in-progress status leaves it inactive; the !! requires
            // foodDetector to be set before configuration reaches this point.
            sdk.foodDetector!!.active.set(errorStatus.mode == JalbevanMode.IS_READY_FOR_DETECTION)

            // The result goes to onComplete on the main thread, as on the other paths.
            sdk.mainExecutor.execute {
                onComplete(errorStatus)
            }
        }
    }
}
