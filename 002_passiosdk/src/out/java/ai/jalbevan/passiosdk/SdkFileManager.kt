/*
 * Manages the SDK's on-disk model cache. It reports which minor version of the required file set
 * is present in the model, download and temp dirs and in the assets, and it moves files through a
 * pipeline. Downloaded files land in the download dir; processDownloadedFiles decrypts or copies
 * the newest batch into the temp dir and then deletes the download dir; promoteTempFiles copies
 * temp files into the model dir and drops older minor versions there. Subclasses define the
 * required file types through getRequiredFileTypes, which drives every version check and cleanup.
 * Cache files are matched by names split on dots into three parts, the first naming the file type
 * and the second holding an integer minor version. Companion functions cover the legacy flat cache
 * dirs, clearing and version checks that need no instance.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils

import android.content.Context
import android.net.Uri

import java.io.File

/**
 * This class is responsible for:
 * - Loading model files from assets
 * - Loading model files from the cache directories (model, download, temp, metadata)
 */
internal abstract class SdkFileManager(val sdkFileConfig: FileConfig) {
    /**
     * Removes only files with the "ptmp" extension directly inside the given directory.
     * Subdirectories are not visited, and a missing path or a plain file returns without effect.
     */
    fun deleteTempFiles(directory: File) {

        if (!directory.isDirectory) return

        directory.listFiles()?.filter { it.extension == "ptmp" }?.forEach { file ->
            SdkLogger.debug(this::class.java.simpleName, "Removed temp file: ${file.name}")
            file.delete()
        }
    }

    /**
     * Reports the model dir state as 0 when no required type has a file, 1 when only some do, and
     * otherwise the minor version read from the first located file's name. For example, required
     * types [a, b] with a.5.x and b.5.x present give 5. Files named after a type's parent count as
     * found, because findCachedFile is called with matchParent left true.
     */
    fun getModelVersion(context: Context): Int {

        val requiredFileTypes = this.getRequiredFileTypes()

        val modelDir = File(CachePaths.modelDir(context))
        val locatedFiles = if (modelDir.exists() || modelDir.isDirectory) {
            requiredFileTypes.mapNotNull { fileType ->
                findCachedFile(
                    context = context,
                    fileType = fileType
                )
            }
        } else { emptyList() }

        return when {
            locatedFiles.isEmpty() -> 0  // No files located
            // Only the first file's minor version is read and the others are not compared, so
            // a.5.x with b.4.x still reports 5.
            locatedFiles.size == requiredFileTypes.size -> FileNameParser.getMinorVersion(
                locatedFiles.first().name
            )   // All files found, get the version
            else -> 1   // Some files are missing, return partial status
        }
    }

    /**
     * Same three-way result as getModelVersion, but searched in the download dir; a missing dir
     * returns 0 directly.
     */
    fun getDownloadVersion(context: Context): Int {

        val requiredFileTypes = this.getRequiredFileTypes()

        val downloadDir = File(CachePaths.downloadDir(context))
        val locatedFiles = if (downloadDir.exists() || downloadDir.isDirectory) {
            requiredFileTypes.mapNotNull { fileType ->
                                            findCachedFile(
                context = context,
                fileType = fileType,
                rootDir = CachePaths.downloadDir(context)
            )
            }
        } else { return 0 }

        return when {
            locatedFiles.isEmpty() -> 0  // No files located
            locatedFiles.size == requiredFileTypes.size -> FileNameParser.getMinorVersion(
                locatedFiles.first().name
            )
            else -> 1   // Some files are missing, return partial status
        }
    }

    /**
     * Same as getDownloadVersion, but for the temp dir, which holds decrypted or copied files
     * waiting for promoteTempFiles.
     */
    fun getTempVersion(context: Context): Int {

        val requiredFileTypes = this.getRequiredFileTypes()

        val downloadDir = File(CachePaths.tempDir(context))
        val locatedFiles = if (downloadDir.exists() || downloadDir.isDirectory) {
            requiredFileTypes.mapNotNull { fileType ->
                findCachedFile(
                    context = context,
                    fileType = fileType,
                    rootDir = CachePaths.tempDir(context)
                )
            }
        } else { return 0 }

        return when {
            locatedFiles.isEmpty() -> 0  // No files located
            locatedFiles.size == requiredFileTypes.size -> FileNameParser.getMinorVersion(
                locatedFiles.first().name
            )   // All files found, get the version
            else -> 1   // Some files are missing, return partial status
        }
    }

    /**
     * Asset names come from listAssetFiles, which matches by prefix and can add one asset once per
     * matching type. The count must equal the required count exactly, so an extra or duplicated
     * match yields 1 rather than a version.
     */
    fun getAssetVersion(context: Context): Int {

        val requiredFileTypes = this.getRequiredFileTypes()

        val locatedFiles = listAssetFiles(context, requiredFileTypes)

        return when {
            locatedFiles.isEmpty() -> 0  // No files located
            // The minor version is parsed from the first asset name in listing order.
            locatedFiles.size == requiredFileTypes.size -> FileNameParser.getMinorVersion(locatedFiles.first())
            else -> 1   // Some files are missing, return partial status
        }
    }

    /**
     * Copies each three-part file from the temp dir into the model dir and deletes the temp copy.
     * It then removes model files of the same type or its parent that have a lower minor version.
     * Example: temp "x.6.y" and model "x.5.y" leave only "x.6.y" in the model dir; a model file of
     * equal version is kept.
     */
    fun promoteTempFiles(context: Context) {
        val tempDir = File(CachePaths.tempDir(context))
        if (!tempDir.exists() && !tempDir.isDirectory) return

        val tempFiles = tempDir.listFiles()?.filter { it.isFile }
        tempFiles?.forEach { file ->
            val parts = file.name.split(".")
            if (parts.size == 3) {
                val majorVersion = parts[0]
                // The type is looked up from the first name part, and the cleanup below treats
                // both its name and its parent's name as the same kind of file.
                val fileType = sdkFileConfig.fileTypeFor(majorVersion)
                // If the copy returns null, the temp file stays and no old versions are removed
                // for it.
                FileUtils.copyToFolder(file, CachePaths.modelDir(context)) ?: return@forEach
                FileUtils.deleteUriFile(Uri.fromFile(file))
                // The second name part must parse as an integer; it is the version that older
                // model files are compared against.
                val minorVersion = parts[1].toInt()
                // Remove older versions of the same file type
                val modelDir = File(CachePaths.modelDir(context))
                if (modelDir.exists() || modelDir.isDirectory) {
                    modelDir.listFiles()?.forEach { modelFile ->
                        val modelFileMajorVersion = modelFile.name.split(".")[0]
                        val modelFileType = fileType.parent?.name
                        if (modelFile.isFile && (modelFileMajorVersion == fileType.name || modelFileMajorVersion == modelFileType)) {
                            // Found the same file type
                            val modelFileMinorVersion = modelFile.name.split(".")[1].toInt()
                            if (modelFileMinorVersion < minorVersion) {
                                // We need to delete the old file
                                FileUtils.deleteUriFile(Uri.fromFile(modelFile))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the newest batch in the download dir into temp-dir files, then deletes the whole
     * download dir. An empty or missing download dir returns at the max-version step, before
     * anything is deleted.
     */
    fun processDownloadedFiles(context: Context, withoutDecryption: List<ModelFileType>) {
        val directPath = CachePaths.downloadDir(context)
        val directory = File(directPath)
        val fileNames = if (directory.exists() || directory.isDirectory) directory.listFiles()?.map { it.name } ?: emptyList() else emptyList()
        // Only files carrying the highest minor version are handled; older ones are discarded when
        // the dir is deleted below.
        val maxMinorVersion = fileNames.maxOfOrNull { FileNameParser.getMinorVersion(it) } ?: return

        val filesLatestVersion = fileNames.filter { FileNameParser.getMinorVersion(it) == maxMinorVersion }
        val secureFiles = filesLatestVersion.filter { FileNameParser.getPatchVersion(it) == "passiosecure" }
        val secureFiles2 = filesLatestVersion.filter { FileNameParser.getPatchVersion(it) == "passiosecure2" }

        // The passiosecure2 set wins ties, including when both sets are empty. Example:
        // a.5.passiosecure2 and b.5.passiosecure give counts of 1 and 1, so only a.5 is processed
        // and b.5 goes away with the download dir.
        if (secureFiles2.size >= secureFiles.size) {
            val downloadDir = CachePaths.downloadDir(context)
            val tempDirPath = CachePaths.tempDir(context)
            val tempDir = File(tempDirPath)
            if (!tempDir.exists() && !tempDir.isDirectory) tempDir.mkdirs()

            secureFiles2.forEach { fileName ->
                val type = sdkFileConfig.fileTypeFor(FileNameParser.getMajorVersion(fileName))
                // Types listed in withoutDecryption are copied without decryption but still
                // renamed to the jalbevan2 extension. promoteTempFiles and isModelDirJalbevan2
                // therefore see them like decrypted files.
                if (withoutDecryption.contains(type)) {
                    // The copied file is fileName itself from the download dir.
                    val cachedFile = File("$downloadDir${File.separator}$fileName").takeIf { it.isFile }
                    if (cachedFile != null) {
                        val targetName = FileNameParser.getMajorVersion(fileName) + "." + FileNameParser.getMinorVersion(fileName) + ".jalbevan2"
                        FileUtils.copyFileToFolder(cachedFile, CachePaths.tempDir(context), targetName)
                    }
                } else {
                    val sourceFile = File("$downloadDir${File.separator}$fileName")
                    // "x.5.passiosecure2" is decrypted to "x.5.jalbevan2" in the temp dir.
                    val targetPath = "$tempDirPath${File.separator}${fileName.replace("passiosecure2", "jalbevan2")}"
                    // Decryption writes straight to the temp path. Both keys are fetched from
                    // NativeUtils for every file and passed as bytes.
                    FileDecryptor.getInstance().decryptFileTo(
                        key1 = NativeUtils.getInstance().nativeGetKey1().toByteArray(),
                        key2 = NativeUtils.getInstance().nativeGetKey2().toByteArray(),
                        input = sourceFile,
                        outputPath = targetPath
                    )
                }
            }
        } else {
            // Otherwise the newest passiosecure files are copied unchanged into the temp dir,
            // keeping their original names.
            val downloadDir = File(CachePaths.downloadDir(context))
            if (downloadDir.exists() || downloadDir.isDirectory) {
                downloadDir.listFiles()?.forEach { fileName ->
                    if (secureFiles.contains(fileName.name)) FileUtils.copyToFolder(fileName, CachePaths.tempDir(context))
                }
            }
        }

        // Runs after either branch, so the download dir is removed once its files have been handed
        // to the temp dir.
        val oldDownload = File(CachePaths.downloadDir(context))
        if (oldDownload.exists() || oldDownload.isDirectory) {
            FileUtils.deleteDirectory(oldDownload)
        }
    }

    /**
     * Deletes files in the flat cacheDir/jalbevan, cacheDir/temp and cacheDir/download dirs (not
     * the nested CachePaths dirs) whose first name part is neither a required type nor a parent of
     * one. Only plain files directly inside each dir are checked, so the nested jalbevan/nutrition
     * tree is untouched.
     */
    fun cleanUnlistedFiles(context: Context) {
        var allFileTypes: MutableList<ModelFileType> = this.getRequiredFileTypes()

        // Parent names are added so that files stored under a parent type's name survive.
        allFileTypes = (allFileTypes + allFileTypes.mapNotNull { it.parent }).toMutableList()

        val jalbevanPath = context.cacheDir.absolutePath + File.separator + "jalbevan"
        val tempPath = context.cacheDir.absolutePath + File.separator + "temp"
        val downloadPath = context.cacheDir.absolutePath + File.separator + "download"
        deleteFilesNotIn(File(jalbevanPath), allFileTypes)
        deleteFilesNotIn(File(tempPath), allFileTypes)
        deleteFilesNotIn(File(downloadPath), allFileTypes)
    }

    /**
     * Sweeps "ptmp" files from four of the CachePaths dirs; metadataDir itself is not swept.
     */
    fun removeTempFiles(context: Context) {
        this.deleteTempFiles(File(CachePaths.modelDir(context)))
        this.deleteTempFiles(File(CachePaths.tempDir(context)))
        this.deleteTempFiles(File(CachePaths.downloadDir(context)))
        this.deleteTempFiles(File(CachePaths.metadataDownloadDir(context)))
    }

    // Moves a downloaded metadata file into the metadata dir, otherwise returns the current metadata file
    fun findLatestMetadata(context: Context): File? {
        val metadataDownloadFile = findCachedFile(
            context = context,
            fileType = MetadataFileType,
            rootDir = CachePaths.metadataDownloadDir(context),
        )

        // findCachedFile skips directories, so the download dir nested inside metadataDir is never
        // returned here.
        val metadataFile = findCachedFile(
            context = context,
            fileType = MetadataFileType,
            rootDir = CachePaths.metadataDir(context),
        )

        if (metadataDownloadFile == null) return metadataFile
        // The copy keeps the downloaded name. If the current metadata file has the same path, the
        // File equality check below keeps it from being deleted.
        val targetFile = FileUtils.copyFile(metadataDownloadFile, CachePaths.metadataDir(context) + File.separator + metadataDownloadFile.name)
        // A failed copy returns null even when a current metadata file exists, and the downloaded
        // file is left in place.
        if (targetFile != null) {
            metadataDownloadFile.delete()
            if (targetFile != metadataFile) metadataFile?.delete()
        } else { return null }
        return targetFile
    }

    /**
     * Both branches return file text, not a path, and null when nothing matches. In the cache
     * branch, the dataset file is looked up in the model dir.
     */
    fun getDatasetPath(context: Context, isAssets: Boolean): String? {
        if (isAssets) {
            // The first asset whose name starts with "jalbevan_dataset" wins. Its text content is
            // returned, not a path.
            FileUtils.listAssetFiles(context.assets).forEach { filePath ->
                if (filePath.startsWith("jalbevan_dataset")) return FileUtils.readAssetText(context.assets, filePath)
            }
        } else {
            val locatedFile = findCachedFile(
                context = context,
                fileType = DatasetFileType
            )
            if (locatedFile == null) return null
            return FileUtils.readTextFile(locatedFile)
        }
        return null
    }

    /**
     * Locate a file by pattern <name>.<version>.<extension>
     * @param context Context used to resolve the cache directory
     * @param fileType ModelFileType
     * @param rootDir directory to search, the model directory by default
     * @param matchParent also accept files named after the parent of the file type
     * @return The located file, return null if not found
     */
    fun findCachedFile(
        context: Context,
        fileType: ModelFileType,
        rootDir: String = CachePaths.modelDir(context),
        matchParent: Boolean = true
    ): File? {
        val file = File(rootDir)
        if (!file.exists() && !file.isDirectory) return null

        // The first match in listing order wins. File.listFiles gives no ordering guarantee, so
        // when several files match, which one is returned is not fixed, and a parent-name match
        // can come ahead of an exact type match.
        file.listFiles()?.forEach { candidateFile ->
            if (candidateFile.isFile) {
                val parts = candidateFile.name.split(".")
                // Names must split into exactly three parts: "a.5.b" matches type "a", while
                // "a.5.b.c" and "a.b" are skipped.
                if (parts.size == 3) {
                    if (parts[0] == fileType.name) return candidateFile
                    if (matchParent && parts[0] == fileType.parent?.name) return candidateFile
                }
            }
        }
        return null
    }

    object CachePaths {
        /**
         * All dirs live under cacheDir/jalbevan/nutrition. metadataDownloadDir is nested inside
         * metadataDir, so lookups in metadataDir must skip directories.
         */
        fun modelDir(context: Context): String = context.cacheDir.absolutePath + File.separator + "jalbevan" + File.separator + "Nutrition".lowercase() + File.separator + "model"
        fun downloadDir(context: Context): String = context.cacheDir.absolutePath + File.separator + "jalbevan" + File.separator + "Nutrition".lowercase() + File.separator + "download"
        fun tempDir(context: Context): String = context.cacheDir.absolutePath + File.separator + "jalbevan" + File.separator + "Nutrition".lowercase() + File.separator + "temp"
        fun metadataDir(context: Context): String = context.cacheDir.absolutePath + File.separator + "jalbevan" + File.separator + "Nutrition".lowercase() + File.separator + "metadata"
        fun metadataDownloadDir(context: Context): String = context.cacheDir.absolutePath + File.separator + "jalbevan" + File.separator + "Nutrition".lowercase() + File.separator + "metadata" + File.separator + "download"
    }

    /**
     * Subclasses supply the types whose files make up a complete set; every version check and
     * cleanup is driven by this list.
     */
    abstract fun getRequiredFileTypes(): ArrayList<ModelFileType>

    companion object {

        // Moves each plain file from srcPath into destPathFolder. The source is deleted only when
        // the copy returns non-null, and subdirectories are left in place.
        private fun deleteMatchingFiles(srcPath: String, destPathFolder: String) {
            val srcDir = File(srcPath)
            val srcFiles = if (srcDir.exists() || srcDir.isDirectory) srcDir.listFiles()?.map { it.name } ?: emptyList() else emptyList()
            srcFiles.forEach { fileName ->
                val sourceFile = File("$srcPath${File.separator}$fileName")
                if (sourceFile.exists() && !sourceFile.isDirectory) {
                    val deleteUri = FileUtils.copyFileToFolder(sourceFile, destPathFolder, null)
                    if (deleteUri != null) sourceFile.delete()
                }
            }
        }

        // Keeps a file only if its first dot-separated part equals one of the type names. A
        // missing dir gives a null listing, and nothing happens.
        private fun deleteFilesNotIn(directory: File, fileTypes: List<ModelFileType>) {
            directory.listFiles()?.forEach { file ->
                if (file.isFile && !fileTypes.map { it.name }.contains(file.name.split(".")[0])) {
                    file.delete()
                }
            }
        }

        // Relocates files from the legacy flat dirs into the CachePaths dirs, then removes the
        // flat temp and download dirs once they are empty.
        fun clearCache(context: Context) {
            val jalbevanPath = context.cacheDir.absolutePath + File.separator + "jalbevan"
            val tempPath = context.cacheDir.absolutePath + File.separator + "temp"
            val downloadPath = context.cacheDir.absolutePath + File.separator + "download"

            // Moves files from the flat cacheDir/jalbevan, cacheDir/temp and cacheDir/download dirs
            // into the nested CachePaths dirs. For jalbevan, only files directly inside are moved.
            deleteMatchingFiles(jalbevanPath, CachePaths.modelDir(context))
            deleteMatchingFiles(tempPath, CachePaths.tempDir(context))
            deleteMatchingFiles(downloadPath, CachePaths.downloadDir(context))

            // File.delete removes a directory only when it is empty, so these dirs stay if any
            // file failed to move or a subdirectory remains. cacheDir/jalbevan is not deleted,
            // since it holds the nested nutrition tree.
            if (File(tempPath).exists() && File(tempPath).isDirectory) File(tempPath).delete()
            if (File(downloadPath).exists() && File(downloadPath).isDirectory) File(downloadPath).delete()
        }

        // Deletes entries directly inside the model dir. Because File.delete does not recurse, a
        // subdirectory is removed only if it is empty.
        fun clearModelDir(context: Context) {
            val modelPath = File(CachePaths.modelDir(context))
            if (modelPath.exists() && modelPath.isDirectory) {
                modelPath.listFiles()?.forEach { file ->
                    file.delete()
                }
            }
        }

        // Same as clearModelDir, applied to the download dir.
        fun clearDownloadDir(context: Context) {
            val downloadPath = File(CachePaths.downloadDir(context))
            if (downloadPath.exists() && downloadPath.isDirectory) {
                downloadPath.listFiles()?.forEach { file ->
                    file.delete()
                }
            }
        }

        // Same as clearModelDir, applied to the temp dir.
        fun clearTempDir(context: Context) {
            val tempPath = File(CachePaths.tempDir(context))
            if (tempPath.exists() && tempPath.isDirectory) {
                tempPath.listFiles()?.forEach { file ->
                    file.delete()
                }
            }
        }

        // Collects asset names that start with a required type's name or its parent's name. The
        // check runs once per type, so an asset matching two types is added twice. Prefixes also
        // catch longer names: type "food" matches "foodx.1.y".
        fun listAssetFiles(context: Context, requiredFileTypes: List<ModelFileType>): ArrayList<String> {
            var assetFiles = ArrayList<String>()

            FileUtils.listAssetFiles(context.assets).forEach { filePath ->
                requiredFileTypes.forEach { fileType ->

                    val fileTypeCandidate = fileType.parent?.name
                    val fileCandidate = fileType.name

                    when {
                        filePath.startsWith(fileCandidate) -> assetFiles.add(filePath)
                        fileTypeCandidate != null && filePath.startsWith(fileTypeCandidate) -> assetFiles.add(filePath)
                    }
                }
            }

            return assetFiles
        }

        // Puts newFile in the temp dir after deleting temp files of the same base name with a
        // lower minor version; newFile's name must have an integer second part. Example: temp
        // "m.3.z" plus new "m.4.z" leaves "m.4.z", while an existing "m.5.z" would be kept
        // alongside it. Returns the Uri from copyToFolder.
        fun replaceWithNewerFile(context: Context, newFile: File): Uri? {
            val tempPath = CachePaths.tempDir(context)
            val tempDir = File(tempPath)

            // Ensure temp directory exists
            if (!tempDir.exists() && !tempDir.isDirectory) {
                tempDir.mkdirs()
            }

            // Extract new file details
            val parts = newFile.name.split(".")

            val fileBaseName = parts[0]
            val newVersion = parts[1].toInt() // Extracts the version number

            // Scan and delete older versions of the same file type
            tempDir.listFiles()?.forEach { tempFile ->
                val sameType = tempFile.isFile && tempFile.name.split(".").let { it.size == 3 && fileBaseName == it[0] }
                val olderVersion = sameType && tempFile.name.split(".")[1].toInt() < newVersion

                if (olderVersion) tempFile.delete() // Remove outdated files
            }

            // Copy the new file only after deleting older versions
            return FileUtils.copyToFolder(newFile, CachePaths.tempDir(context))
        }

        fun getDownloadDir(context: Context) = CachePaths.downloadDir(context)

        // Returns the minor version shared by all files, or 0 if any path is null, a file is
        // missing, a name lacks three parts or the versions differ; an empty list also gives 0.
        // Example: a.5.x and b.5.x give 5, while a.5.x and b.6.x give 0.
        fun resolveFileVersion(files: List<Uri>): Int {
            var minorVersion = 0

            files.forEach { uri ->
                val path = uri.path ?: return 0  // Return 0 if the file path is null
                val file = File(path)

                // Check if the file exists
                if (!file.exists()) return 0

                // Split the file name into parts based on '.'
                val parts = file.name.split(".")

                // Check if the file name has the correct format: <string>.<int>.<string>
                if (parts.size != 3) {
                    return 0
                }

                // Extract minor version and compare it
                val currentMinorVersion = FileNameParser.getMinorVersion(file.name)

                // 0 also means the reference is not yet set, so a file at version 0 never fixes
                // it: a.0.x then b.5.x returns 5.
                if (minorVersion == 0) {
                    minorVersion = currentMinorVersion
                }

                if (currentMinorVersion != minorVersion) {
                    return 0
                }
            }

            return minorVersion
        }

        // True only when the model dir can be listed and every entry, directories included, has
        // the jalbevan2 extension. An empty dir returns true and a missing one false.
        fun isModelDirJalbevan2(context: Context): Boolean {
            val modelPath = File(CachePaths.modelDir(context))
            if (modelPath.exists() || modelPath.isDirectory) {
                val files = modelPath.listFiles() ?: return false
                files.forEach { file ->
                    if (file.extension != "jalbevan2") return false
                }
            } else { return false }
            return true
        }

        // Same check as isModelDirJalbevan2, requiring the passiosecure extension on every entry.
        fun isModelDirSecure(context: Context): Boolean {
            val modelPath = File(CachePaths.modelDir(context))
            if (modelPath.exists() || modelPath.isDirectory) {
                val files = modelPath.listFiles() ?: return false
                files.forEach { file ->
                    if (file.extension != "passiosecure") return false
                }
            } else { return false }
            return true
        }
    }
}
