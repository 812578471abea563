/*
 * Keeps the SDK's model files in a cache tree under cacheDir/jalbevan/nutrition, with separate
 * download, temp, model and metadata dirs, where each file is named "name.minor.extension" and the
 * first part is a TreeNode name or its parent's. Files flow from the download dir through
 * decryptFilesToDownload into the temp dir, then through migrateDownloadedFiles into the model
 * dir, while the get*Version methods compare what each place holds. Subclasses supply
 * getFileTypes, the list that every version check and cleanUnknownFiles measures against. The
 * companion moves files from a flat layout directly under cacheDir into these dirs, clears dirs
 * and copies single files into the temp dir.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import android.content.Context
import android.net.Uri
import java.io.File

/**
 * sdkFileConfig maps the first part of a file name to a TreeNode in migrateDownloadedFiles and
 * decryptFilesToDownload.
 */
internal abstract class CacheFileManager(
    val sdkFileConfig: ModelFactory2
) {

    // Looks for a "name.minor.extension" file of the given type (or of its parent type) in rootDir.
    fun findFileForType(
        context: Context,
        fileType: TreeNode,
        rootDir: String = CachePaths.getModelDir(context),
        withParent: Boolean = true
    ): File? {
        val directory = File(rootDir)
        // The early return happens only when the path neither exists nor is a directory; listFiles
        // on a plain file returns null, which then yields null through the safe call.
        if (!directory.exists() && !directory.isDirectory) return null

        // File.listFiles gives no fixed order, so when several files match the same type or its
        // parent, which one is returned depends on the listing.
        return directory.listFiles()?.firstOrNull { file ->
            if (!file.isFile) return@firstOrNull false

            val nameParts = file.name.split(".")
            // Exactly three parts are needed: "x.3.jalbevan2" passes, while "x.3.tar.gz" (four
            // parts) or "x.jalbevan2" (two) are skipped.
            if (nameParts.size != 3) return@firstOrNull false

            nameParts[0] == fileType.name || (withParent && nameParts[0] == fileType.parent?.name)
        }
    }

    /**
     * Each version method compares how many of these types it found with this list's size, so its
     * length defines a complete set.
     */
    abstract fun getFileTypes(): ArrayList<TreeNode>

    fun removeTempFiles(directory: File) {
        if (!directory.isDirectory) return

        // Only direct children are scanned; a ".ptmp" file inside a subdirectory stays.
        directory.listFiles()?.forEach { file ->
            if (file.extension == "ptmp") {
                // The tag is the simple name of the concrete subclass, not of CacheFileManager.
                val tagName = this::class.java.simpleName
                PasLog.error(tagName, "Removed temp file: ${file.name}")
                file.delete()
            }
        }
    }

    /**
     * Covers four CachePaths dirs; getMetadataDir itself is not in this list.
     */
    fun removeTempFilesInAllDirs(context: Context) {
        removeTempFiles(File(CachePaths.getModelDir(context)))
        removeTempFiles(File(CachePaths.getTempDir(context)))
        removeTempFiles(File(CachePaths.getDownloadDir(context)))
        removeTempFiles(File(CachePaths.getDownloadMetadataDir(context)))
    }

    // Moves a downloaded metadata file into the metadata dir, replacing the previous one.
    fun resolveMetadataFile(context: Context): File? {
        val fileType = TreeNode.MetadataModule
        // The same type is looked up in both dirs so the existing metadata file can be deleted
        // once the new one is in place.
        val fromDownload = findFileForType(context, fileType, CachePaths.getDownloadMetadataDir(context))
        val fromMetadata = findFileForType(context, fileType, CachePaths.getMetadataDir(context))

        return if (fromDownload != null) {
            val destPath = "${CachePaths.getMetadataDir(context)}${File.separator}${fromDownload.name}"
            // If the copy fails, null is returned and both the downloaded and the existing
            // metadata file are kept.
            val copied = CacheFileUtils.copyFileToPath(fromDownload, destPath) ?: return null
            fromDownload.delete()

            // File equality compares paths, so when the copy comes back under the same path as the
            // existing metadata file, that file is the new copy and is not deleted.
            if (copied != fromMetadata) {
                fromMetadata?.delete()
            }
            copied
        } else {
            fromMetadata
        }
    }

    /**
     * Returns 0 when no type has a file in the model dir, 1 when only some types do, and otherwise
     * the getMinor() value of the file found for the first type; e.g. three types with two found
     * files give 1.
     */
    fun getModelVersion(context: Context): Int {  val fileTypes = getFileTypes()
        val modelDir = File(CachePaths.getModelDir(context))

        val files = if (modelDir.exists() || modelDir.isDirectory) {
            fileTypes.mapNotNull { fileType ->
                findFileForType(context, fileType)
            }
        } else {
            emptyList()
        }

        return when {
            files.isEmpty() -> 0
            // Only the first type's file sets the result; the other files' minors are not compared
            // with it.
            files.size != fileTypes.size -> 1
            else -> files.first().name.getMinor()
        }
    }

    /**
     * Same 0 / 1 / minor rule as getModelVersion, applied to the download dir.
     */
    fun getDownloadVersion(context: Context): Int {
        val fileTypes = getFileTypes()
        val downloadDir = File(CachePaths.getDownloadDir(context))

        val files = if (downloadDir.exists() || downloadDir.isDirectory) {
            fileTypes.mapNotNull { fileType ->
                findFileForType(context, fileType, CachePaths.getDownloadDir(context))
            }
        } else {
            emptyList()
        }

        return when {
            files.isEmpty() -> 0
            files.size != fileTypes.size -> 1
            else -> files.first().name.getMinor()
        }
    }

    /**
     * Same rule applied to the temp dir, which holds what decryptFilesToDownload produced and
     * migrateDownloadedFiles has not yet moved.
     */
    fun getTempVersion(context: Context): Int {
        val fileTypes = getFileTypes()
        val tempDir = File(CachePaths.getTempDir(context))

        val files = if (tempDir.exists() || tempDir.isDirectory) {
            fileTypes.mapNotNull { fileType ->
                findFileForType(context, fileType, CachePaths.getTempDir(context))
            }
        } else {
            emptyList()
        }

        return when {
            files.isEmpty() -> 0
            files.size != fileTypes.size -> 1
            else -> files.first().name.getMinor()
        }
    }

    /**
     * Same 0 / 1 / minor rule on bundled assets, but matchedAssets holds one entry per matching
     * type, so its size is a count of matches rather than of files.
     */
    fun getAssetVersion(context: Context): Int {
        val fileTypes = getFileTypes()
        val matchedAssets = listAssetFilesMatching(context, fileTypes)

        return when {
            matchedAssets.isEmpty() -> 0
            matchedAssets.size != fileTypes.size -> 1
            else -> matchedAssets.first().getMinor()
        }
    }

    fun cleanUnknownFiles(context: Context) {
        val fileTypes = getFileTypes()
        // Parent names are added so files named after a parent type, which findFileForType also
        // accepts, are not deleted.
        val parentTypes = fileTypes.mapNotNull { it.parent }

        // These are cacheDir/jalbevan, /temp and /download themselves, not the CachePaths dirs below
        // them. Directories are skipped, so the "nutrition" subtree survives.
        val baseDir = context.cacheDir.absolutePath + File.separator
        deleteFilesOutsideTypes(File(baseDir + "jalbevan"), fileTypes + parentTypes)
        deleteFilesOutsideTypes(File(baseDir + "temp"), fileTypes + parentTypes)
        deleteFilesOutsideTypes(File(baseDir + "download"), fileTypes + parentTypes)
    }

    // Copies temp files into the model dir and removes older model files of the same type.
    fun migrateDownloadedFiles(context: Context) {
        val tempDir = File(CachePaths.getTempDir(context))
        if (!tempDir.exists() && !tempDir.isDirectory) return

        tempDir.listFiles()?.forEach { tempFile ->
            if (!tempFile.isFile) return@forEach

            val tempParts = tempFile.name.split(".")
            if (tempParts.size != 3) return@forEach

            // The type is built from the temp file's first name part; the second part must parse
            // as an integer later, or toInt throws.
            val fileType = sdkFileConfig.createModel(tempParts[0])
            val tempMinor = tempFile.name.split(".")[1]

            // A failed copy leaves the temp file and the existing model files in place.
            CacheFileUtils.copyFileToCache(tempFile, CachePaths.getModelDir(context)) ?: return@forEach

            // The temp file is deleted only after the copy succeeded, so each file lives in at
            // least one of the two dirs.
            val newTempFile = Uri.fromFile(tempFile)
            CacheFileUtils.deleteFile(newTempFile)

            val newTempVersion = tempMinor.toInt()
            val modelDir = File(CachePaths.getModelDir(context))

            if (!modelDir.exists() && !modelDir.isDirectory) return@forEach

            // Old files are removed only after the new one is in the model dir. Example: a new
            // "x.5.jalbevan2" with model files "x.4.jalbevan2", "x.5.jalbevan2" and
            // "x.6.jalbevan2" leaves x.5 and x.6, because only strictly smaller minors are
            // deleted; files named after the parent type are treated the same way.
            modelDir.listFiles()?.forEach { modelFile ->
                val modelFileName = modelFile.name.split(".")[0]
                val parentFile = fileType.parent?.name

                if (!modelFile.isFile) return@forEach
                if (modelFileName != fileType.name && modelFileName != parentFile) return@forEach

                val modelFileMinor = modelFile.name.split(".")[1]
                if (modelFileMinor.toInt() < newTempVersion) {
                    CacheFileUtils.deleteFile(Uri.fromFile(modelFile))
                }
            }
        }
    }

    // Moves the newest downloaded files into the temp dir, decrypting "passiosecure2" files
    // unless their type is listed in withoutDecryption, then removes the download dir.
    fun decryptFilesToDownload(context: Context, withoutDecryption: List<TreeNode>) {
        val downloadDir = File(CachePaths.getDownloadDir(context))
        // Only names are kept; every later step works on the names of the download dir's direct
        // children.
        val secureFiles = if (downloadDir.exists() || downloadDir.isDirectory) {
            downloadDir.listFiles()?.map { it.name } ?: emptyList()
        } else {
            emptyList()
        }

        // An empty or missing download dir returns here and leaves everything untouched, including
        // the deletion at the end.
        val latestVersion = secureFiles.maxOfOrNull { fileName ->
            fileName.getMinor()
        } ?: return

        // Only files of the newest minor go on; older versions are removed with the download dir
        // below.
        val relevantFiles = secureFiles.filter { fileName ->
            fileName.getMinor() == latestVersion
        }

        val plainSecureFiles = relevantFiles.filter { fileName ->
            fileName.getModelExtension() == "passiosecure"
        }

        val encryptedFiles = relevantFiles.filter { fileName ->
            fileName.getModelExtension() == "passiosecure2"
        }

        // The encrypted set wins ties, including zero against zero. Example: "a.2.passiosecure2",
        // "b.2.passiosecure2" and "a.2.passiosecure" give 2 against 1, so both encrypted files are
        // processed and the plain one is dropped.
        if (encryptedFiles.size >= plainSecureFiles.size) {
            val downloadPath = CachePaths.getDownloadDir(context)
            val tempPath = CachePaths.getTempDir(context)
            val tempDir = File(tempPath)
            if (!tempDir.exists() && !tempDir.isDirectory) {
                tempDir.mkdirs()
            }
            encryptedFiles.forEach { fileName ->
                val fileType = sdkFileConfig.createModel(fileName.getModelName())
                // Membership is decided by TreeNode equality with the type built from the file
                // name.
                if (withoutDecryption.contains(fileType)) {
                    val file = findFileForType(context, fileType, CachePaths.getDownloadDir(context)) ?: return@forEach
                    // Types in withoutDecryption are copied unchanged under a "jalbevan2" name, e.g.
                    // "x.3.passiosecure2" becomes "x.3.jalbevan2". The source is the first download
                    // file that findFileForType matches for the type or its parent.
                    val newFileName = "${fileName.getModelName()}.${fileName.getMinor()}.jalbevan2"
                    CacheFileUtils.copyFileToFolder(file, CachePaths.getTempDir(context), newFileName)
                } else {
                    val encryptedFilePath = File(downloadPath + File.separator + fileName)
                    // The output name swaps the extension, e.g. "a.2.passiosecure2" is written to
                    // the temp dir as "a.2.jalbevan2"; replace acts on every occurrence in the
                    // name.
                    val decryptedFilePath = "$tempPath${File.separator}${fileName.replace("passiosecure2", "jalbevan2")}"
                    AesDecryptor.getInstance().decryptFile(
                        NativeUtils.getInstance().nativeGetKey1().toByteArray(),
                        NativeUtils.getInstance().nativeGetKey2().toByteArray(),
                        encryptedFilePath,
                        decryptedFilePath
                    )
                }
            }
        } else {
            // Reached only when plain "passiosecure" files of the newest version outnumber the
            // encrypted ones; they are copied to the temp dir unchanged.
            val directory = File(CachePaths.getDownloadDir(context))
            if (directory.exists() || directory.isDirectory) {
                directory.listFiles()?.toList()?.forEach { file ->
                    if (plainSecureFiles.contains(file.name)) {
                        CacheFileUtils.copyFileToCache(file, CachePaths.getTempDir(context))
                    }
                }
            }
        }

        // The whole download dir is removed whichever branch ran, together with older versions and
        // any file that was not copied or decrypted.
        val deleteDirectory = File(CachePaths.getDownloadDir(context))
        if (deleteDirectory.exists() || deleteDirectory.isDirectory) {
            CacheFileUtils.deleteRecursively(deleteDirectory)
        }
    }

    fun getDatasetPath(context: Context, isFromAssets: Boolean): String? {
        // Returns the value of CacheFileUtils.readFileText for the model-dir dataset file, or null
        // when no file of the DatasetModule type or its parent is found.
        return if (!isFromAssets) {
            findFileForType(context, TreeNode.DatasetModule)
                ?.let { CacheFileUtils.readFileText(it) }
        } else {
            // The first asset whose name starts with "jalbevan_dataset" is read.
            CacheFileUtils.listAssetFiles(context.assets)
                .find { it.startsWith("jalbevan_dataset") }
                ?.let { CacheFileUtils.readAssetText(context.assets, it) }
        }
    }

    /**
     * Every path is cacheDir/jalbevan/nutrition/<leaf>, since "Nutrition".lowercase() yields
     * "nutrition"; the paths are only built as strings and no directory is created here.
     */
    object CachePaths {
        fun getDownloadDir(context: Context) =
            context.cacheDir.absolutePath + File.separator +
                    "jalbevan" + File.separator +
                    "Nutrition".lowercase() + File.separator +
                    "download"

        fun getModelDir(context: Context): String {
            return context.cacheDir.absolutePath + File.separator +
                    "jalbevan" + File.separator +
                    "Nutrition".lowercase() + File.separator +
                    "model"
        }

        fun getTempDir(context: Context): String {
            return context.cacheDir.absolutePath + File.separator +
                    "jalbevan" + File.separator +
                    "Nutrition".lowercase() + File.separator +
                    "temp"
        }

        fun getMetadataDir(context: Context): String {
            return context.cacheDir.absolutePath + File.separator +
                    "jalbevan" + File.separator +
                    "Nutrition".lowercase() + File.separator +
                    "metadata"
        }

        /**
         * This dir sits inside getMetadataDir(), and findFileForType on the metadata dir passes
         * over it because it accepts only plain files.
         */
        fun getDownloadMetadataDir(context: Context): String {
            return context.cacheDir.absolutePath + File.separator +
                    "jalbevan" + File.separator +
                    "Nutrition".lowercase() + File.separator +
                    "metadata" + File.separator +
                    "download"
        }
    }

    /**
     * These members need no instance, so they run without a subclass or its getFileTypes list.
     */
    companion object {
        // Copies every file of sourcePath into destinationPath and deletes the source on success.
        fun deleteUnverifiedFiles(
            sourcePath: String,
            destinationPath: String
        ) {
            val srcDir = File(sourcePath)
            // A missing source dir yields no names and nothing happens.
            val fileNames = if (srcDir.exists() || srcDir.isDirectory) {
                srcDir.listFiles()?.map { it.name } ?: emptyList()
            } else {
                emptyList()
            }

            fileNames.forEach { fileName ->
                val file = File(sourcePath + File.separator + fileName)
                if (file.exists() && !file.isDirectory) {
                    val copied = CacheFileUtils.copyFileToFolder(file, destinationPath, null)
                    // The source is deleted only when copyFileToFolder returned a value, so a
                    // failed copy leaves the file in the old dir for a later run.
                    if (copied != null) {
                        file.delete()
                    }
                }
            }
        }

        /**
         * Only direct files are checked and subdirectories are kept. A file stays when the text
         * before its first dot equals a type name, e.g. with type "x", "x.3.a" stays and "y.3.a"
         * is deleted; a missing dir returns at listFiles.
         */
        fun deleteFilesOutsideTypes(directory: File, validFileTypes: List<TreeNode>) {
            val files = directory.listFiles() ?: return

            files.forEach { file ->
                if (!file.isFile) return@forEach

                val validFileNames = validFileTypes.map { it.name }
                if (!validFileNames.contains(file.name.split(".")[0])) {
                    file.delete()
                }
            }
        }

        /**
         * Moves files from cacheDir/jalbevan, /temp and /download into the matching nutrition
         * dirs, then removes the old temp and download dirs.
         */
        fun clearStaleCache(context: Context) {
            val jalbevanPath = context.cacheDir.absolutePath + File.separator + "jalbevan"
            val tempPath = context.cacheDir.absolutePath + File.separator + "temp"
            val downloadPath = context.cacheDir.absolutePath + File.separator + "download"

            deleteUnverifiedFiles(
                jalbevanPath,
                CachePaths.getModelDir(context)
            )
            deleteUnverifiedFiles(
                tempPath,
                CachePaths.getTempDir(context)
            )
            deleteUnverifiedFiles(
                downloadPath,
                CachePaths.getDownloadDir(context)
            )

            // File.delete removes only an empty directory, so these dirs stay when a file in them
            // failed to copy; cacheDir/jalbevan is never deleted because it holds the nutrition
            // subtree.
            val tempDir = File(tempPath)
            if (tempDir.exists() && tempDir.isDirectory) {
                tempDir.delete()
            }

            val downloadDir = File(downloadPath)
            if (downloadDir.exists() && downloadDir.isDirectory) {
                downloadDir.delete()
            }
        }

        fun getModelDirPath(
            context: Context
        ) = CachePaths.getDownloadDir(context)

        /**
         * Deletes direct children only; File.delete fails on a non-empty subdirectory, which then
         * stays, and the same holds for clearDownloadDir and clearTempDir.
         */
        fun clearModelDir(context: Context) {
            val modelDir = File(CachePaths.getModelDir(context))
            if (modelDir.exists() && modelDir.isDirectory) {
                modelDir.listFiles()?.forEach { it?.delete() }
            }
        }

        fun clearDownloadDir(context: Context) {
            val downloadDir = File(CachePaths.getDownloadDir(context))
            if (downloadDir.exists() && downloadDir.isDirectory) {
                downloadDir.listFiles()?.forEach { it?.delete() }
            }
        }

        fun clearTempDir(context: Context) {
            val tempDir = File(CachePaths.getTempDir(context))
            if (tempDir.exists() && tempDir.isDirectory) {
                tempDir.listFiles()?.forEach { it?.delete() }
            }
        }

        /**
         * Matching is by prefix of the asset name, not by its first dot part, so type "a" also
         * matches "ab.1.x". An asset is added once for each type or parent it matches, so the
         * result can hold the same name twice.
         */
        fun listAssetFilesMatching(
            context: Context,
            fileTypes: List<TreeNode>
        ): ArrayList<String> {
            val result = ArrayList<String>()
            val assetFiles = CacheFileUtils.listAssetFiles(context.assets)

            assetFiles.forEach { assetFileName ->
                fileTypes.forEach { fileType ->
                    val parentName = fileType.parent?.name

                    val shouldAdd =
                        assetFileName.startsWith(fileType.name) ||
                                (parentName != null && assetFileName.startsWith(parentName))
                    if (shouldAdd) {
                        result.add(assetFileName)
                    }
                }
            }

            return result
        }

        // Drops older temp files of the same type and copies the new file into the temp dir.
        fun copyToTempUri(
            context: Context,
            sourceFile: File
        ): Uri? {
            val tempDir = File(CachePaths.getTempDir(context))
            if (!tempDir.exists() && !tempDir.isDirectory) {
                tempDir.mkdirs()
            }

            val sourceNameParts = sourceFile.name.split(".")
            val modelType = sourceNameParts[0]
            // The source name needs at least two dot parts with an integer second part, or the
            // indexing or toInt throws.
            val newVersion = sourceNameParts[1].toInt()

            val remainingFiles = tempDir.listFiles()
            remainingFiles?.forEach { tempFile ->
                if (!tempFile.isFile) return@forEach

                val tempFileNameParts = tempFile.name.split(".")
                // Only temp files of the same type with a strictly lower minor are deleted; e.g.
                // copying "x.4.y" removes "x.3.y" but keeps "x.4.y", "x.5.y" and files of other
                // types. Parent names are not considered here.
                if (tempFileNameParts.size == 3 &&
                    modelType == tempFileNameParts[0] &&
                    newVersion > tempFileNameParts[1].toInt()
                ) {
                    tempFile.delete()
                }
            }

            // Copy the new file to the temp dir
            return CacheFileUtils.copyFileToCache(sourceFile, CachePaths.getTempDir(context))
        }

        /**
         * Returns the shared getMinor() value of all files, or 0 when the list is empty, a URI has
         * no path, a file is missing, a name lacks exactly three parts or the versions differ;
         * e.g. "x.3.a" and "y.3.b" give 3, "x.3.a" and "y.4.b" give 0.
         */
        fun getCommonVersion(uris: List<Uri>): Int {
            var sameVersion = 0

            uris.forEach { uri ->
                val path = uri.path ?: return 0
                val file = File(path)

                if (!file.exists()) {
                    return 0
                }

                if (file.name.split(".").size != 3) {
                    return 0
                }

                val version = file.name.getMinor()

                // 0 marks that no version has been taken yet, so the first file's version is
                // stored here.
                if (sameVersion == 0) {
                    sameVersion = version
                }

                if (version != sameVersion) {
                    return 0
                }
            }

            return sameVersion
        }

        // True when every file in the model dir has the "jalbevan2" extension.
        fun hasOnlyJalbevan2Models(context: Context): Boolean {
            val modelDir = File(CachePaths.getModelDir(context))
            if (!modelDir.exists() && !modelDir.isDirectory) return false

            val files = modelDir.listFiles() ?: return false
            // An existing but empty model dir gives true, since all() on an empty array is true; a
            // subdirectory is checked like a file and fails unless its name has that extension.
            return files.all { file -> file.extension == "jalbevan2" }
        }

        // True when every file in the model dir has the "passiosecure" extension.
        fun hasOnlySecureModels(context: Context): Boolean {
            val modelDir = File(CachePaths.getModelDir(context))
            if (!modelDir.exists() && !modelDir.isDirectory) return false

            val files = modelDir.listFiles() ?: return false
            // Same rule as hasOnlyJalbevan2Models, with the "passiosecure" extension.
            return files.all { file -> file.extension == "passiosecure" }
        }
    }
}
