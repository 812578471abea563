/*
 * Manages model files across the app cache: it finds files named "<model>.<version>.<extension>"
 * in the model, temp and download folders, reports the version they hold, and prunes or clears
 * them. Concrete subclasses supply the selected models through getModels, and sdkFileConfig turns
 * a file name prefix back into a FoodModel. Downloads flow from the download folder into the temp
 * folder through migrateSecureFiles, which decrypts or copies each file and then empties the
 * download folder. Each copy and decryption writes a ".ptmp" sibling first and renames it
 * afterwards, so deleteTempFiles can sweep up what an interrupted write left behind. cleanUpCache
 * moves files from older folders directly under cacheDir into the CachePaths locations.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import android.content.Context
import android.net.Uri
import android.util.Log
import java.io.File
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Contains methods for managing model files and version information. Also performs routine cache
 * cleanup.
 *
 * @constructor
 * @property sdkFileConfig Resolves model names to their model types.
 */
abstract class SdkFileManager(val sdkFileConfig: ModelProvider) {

    companion object {

        /**
         * Returns bare names, not paths, of every entry, subdirectories included; a missing path
         * or a null listing (not a directory, or an I/O error) yields an empty list.
         */
        fun listFileNames(path: String): List<String> {
            with(File(path)) {
                if (!exists() && !isDirectory) {
                    return emptyList()
                }
                val files = listFiles() ?: return emptyList<String>()
                return files.map { it.name }
            }
        }

        /**
         * Scans rootDir once and returns the first regular file whose name prefix is the model's
         * name, or its fallback's name when allowFallback is set. listFiles has no fixed order, so
         * with two versions of one model present either may be returned. Null means no match or an
         * unreadable folder.
         */
        fun findFileOfType(
            manager: SdkFileManager,
            context: Context,
            fileType: FoodModel,
            rootDir: String = CachePaths.getModelPath(context),
            allowFallback: Boolean = true,
        ): File? {
            with(File(rootDir)) {
                if (!exists() && !isDirectory) {
                    return null
                }
                val files = listFiles()
                if (files == null) {
                    return null
                }
                for (file in files) {
                    if (file.isFile) {
                        // Names are expected as "<model>.<version>.<extension>", so exactly three
                        // dot-separated parts. A leftover "a.1.jalbevan2.ptmp" has four parts and is
                        // never matched.
                        val nameSplit = file.name.split(".")
                        if (nameSplit.size == 3 && (nameSplit[0] == fileType.name || (
                                allowFallback &&
                                    nameSplit[0] == fileType.fallback()?.name
                                )
                            )
                        ) {
                            return file
                        }
                    }
                }
                return null
            }
        }

        /**
         * Deletes regular files in dir whose name prefix matches none of the listed models; a
         * missing or unreadable dir gives a null listing, and nothing happens.
         */
        fun removeStaleFiles(dir: File, keepFileTypes: List<FoodModel>) {
            val files = dir.listFiles()
            if (files == null) {
                return
            }
            for (file in files) {
                // Only the part before the first dot is compared, so "jalbevan_dataset.3.jalbevan2" is
                // kept when jalbevan_dataset is listed. Directories are never touched.
                if (file.isFile && file.name.split(".")[0] !in keepFileTypes.map { it.name }) {
                    file.delete()
                }
            }
        }

        /**
         * Deletes only the direct children of the temp folder; File.delete fails quietly on a
         * non-empty subdirectory, which then stays.
         */
        fun clearTempFiles(context: Context) {
            val tempPath = File(CachePaths.getTempPath(context))
            if (tempPath.exists() && tempPath.isDirectory) {
                tempPath.listFiles()?.forEach { it.delete() }
            }
        }

        /**
         * Removes every direct child of the model folder, whatever its model or extension, unlike
         * the member overload, which filters by extension.
         */
        fun clearModelFiles(context: Context) {
            val modelPath = File(CachePaths.getModelPath(context))
            if (modelPath.exists() && modelPath.isDirectory) {
                modelPath.listFiles()?.forEach { it.delete() }
            }
        }

        /**
         * Migrates from the older layout directly under cacheDir: each of the three old folders is
         * drained into its CachePaths counterpart, and then the old temp and download folders are
         * removed.
         */
        fun cleanUpCache(context: Context) {
            val oldModelPath = context.cacheDir.absolutePath + File.separator + "jalbevan"

            val oldTempPath = context.cacheDir.absolutePath + File.separator + "temp"

            val oldDownloadPath = context.cacheDir.absolutePath + File.separator + "download"

            // move files to new cache folders
            moveFiles(oldModelPath, CachePaths.getModelPath(context))
            moveFiles(oldTempPath, CachePaths.getTempPath(context))
            moveFiles(oldDownloadPath, CachePaths.getDownloadPath(context))

            // delete old cache folders
            File(oldTempPath).apply {
                // File.delete removes a directory only when it is empty, so a folder still holding
                // subdirectories or files whose move failed survives; the old jalbevan folder is
                // not deleted here.
                if (exists() && isDirectory) {
                    delete()
                }
            }
            File(oldDownloadPath).apply {
                if (exists() && isDirectory) {
                    delete()
                }
            }
        }

        /**
         * Subdirectories of oldPath are skipped, and destDir is created only once there is a file
         * to move.
         */
        fun moveFiles(oldPath: String, newPath: String) {
            val files = listFileNames(oldPath)
            files.forEach { fileName ->
                val source = File(oldPath + File.separator + fileName)
                if (source.exists() && !source.isDirectory) {
                    val destDir = File(newPath)
                    if (!destDir.exists()) {
                       destDir.mkdirs()
                    }
                    val destinationPath = newPath + File.separator + source.name
                    // copy into a temporary file first, then rename it to the final name
                    val tmpFile = File("$destinationPath.ptmp")
                    val destination = if (FileCopier(source).invoke(tmpFile)) {
                        File(destinationPath).takeIf { tmpFile.renameTo(it) }
                    } else {
                        null
                    }
                    // The source is deleted only when the copy and the rename succeeded, so a
                    // failed one keeps the original.
                    if (destination?.let { Uri.fromFile(it) } != null) {
                        source.delete()
                    }
                }
            }
        }


        /**
         * Collects root-level asset names that start with a required model's name or, failing
         * that, its fallback's name; because the checks are if/else, an asset matching both the
         * name and the fallback of one model is added once for that model.
         */
        fun matchingAssetFiles(
            context: Context,
            requiredFiles: List<FoodModel>,
        ): ArrayList<String> {
            // A null listing of the asset root is treated as no assets.
            val assets = context.assets.list("")?.toList() ?: emptyList()
            val matchingFiles = ArrayList<String>()
            assets.forEach { assetName ->
                requiredFiles.forEach { file ->
                    val fallbackName = file.fallback()?.name
                    // This is a prefix match. "jalbevan_FoodNet_HNN" also matches
                    // "jalbevan_FoodNet_HNN_ENv2.3.jalbevan2", so one asset can be added once per
                    // matching model.
                    if (assetName.startsWith(file.name)) {
                        matchingFiles.add(assetName)
                    } else if (fallbackName != null && assetName.startsWith(fallbackName)) {
                        matchingFiles.add(assetName)
                    }
                }
            }
            return matchingFiles
        }

        /**
         * Checks the extension after the last dot, so "x.3.jalbevan2" counts; all() is true on an
         * empty array, so an existing but empty model folder returns true, while a missing one
         * returns false.
         */
        fun hasOnlyJalbevan2Files(context: Context): Boolean {
            with(File(CachePaths.getModelPath(context))) {
                if (!exists() && !isDirectory) {
                    return false
                }
                val files = listFiles() ?: return false
                return files.all { it.extension == "jalbevan2" }
            }
        }

        /**
         * Same check for the "passiosecure" extension; an empty model folder returns true here
         * too, so both checks can be true at once.
         */
        fun hasOnlyJalbevanSecureFiles(context: Context): Boolean {
            with(File(CachePaths.getModelPath(context))) {
                if (!exists() && !isDirectory) {
                    return false
                }
                val files = listFiles() ?: return false
                return files.all { it.extension == "passiosecure" }
            }
        }

        /**
         * The version is read from the first file only. Example with three selected models: no
         * files gives 0, three files give the minor version parsed from the first file's name, and
         * two files give 1.
         */
        private fun versionFrom(models: ArrayList<FoodModel>, files: List<File>): Int {
            return when {
                files.isEmpty() -> 0
                files.size == models.size -> VersionParser.parseMinorVersion(files.first().name)
                else -> 1 // Doesn't seem to have the expected files.
            }
        }
    }

    /**
     * Selected models for this manager; every version and pruning method calls it afresh, so its
     * result decides which files count and which survive.
     */
    abstract fun getModels(): ArrayList<FoodModel>

    /**
     * Deletes the files of the model folder whose kind (extension) is listed; other files stay.
     */
    fun clearModelFiles(context: Context, fileKinds: List<String>) {
        // Extensions are compared without the dot, e.g. "jalbevan2"; a missing model folder gives
        // a null listing, and nothing is deleted.
        File(CachePaths.getModelPath(context)).listFiles()?.forEach {
            if (it.isFile && it.extension in fileKinds) it.delete()
        }
    }

    /**
     * The same keep list applies to all three folders, so a temp or download file survives exactly
     * when a model file with that prefix would.
     */
    fun pruneCacheDirs(context: Context) {
        // Add fallback names to the list. They are not included in selectedModels, but they can be left in cache
        val selectedModels = getModels()
        val selectedFallbacks = selectedModels.mapNotNull { it.fallback() }
        val allSelected = selectedModels.plus(selectedFallbacks)

        val jalbevanDir = context.cacheDir.absolutePath + File.separator + "jalbevan"
        val tempDir = context.cacheDir.absolutePath + File.separator + "temp"
        val downloadDir = context.cacheDir.absolutePath + File.separator + "download"
        val modelDirectory = File(jalbevanDir)
        val tempDirectory = File(tempDir)
        val downloadDirectory = File(downloadDir)
        // These are the cacheDir/jalbevan, temp and download folders, not the CachePaths locations.
        removeStaleFiles(modelDirectory, allSelected)
        removeStaleFiles(tempDirectory, allSelected)
        removeStaleFiles(downloadDirectory, allSelected)
    }

    fun getModelVersion(context: Context): Int {
        val selectedModels = getModels()
        // A missing model folder counts as no files, giving version 0; with allowFallback, a
        // fallback's file stands in for its model in the count.
        val expectedModelFiles = if (!File(CachePaths.getModelPath(context)).exists() && !File(CachePaths.getModelPath(context)).isDirectory) {
            emptyList()
        } else {
            selectedModels.mapNotNull { findFileOfType(this, context, it, allowFallback = true) }
        }
        return versionFrom(selectedModels, expectedModelFiles)
    }

    fun getDownloadVersion(context: Context): Int {
        val selectedModels = getModels()
        // Returns 0 without scanning when the download folder is absent; otherwise files are
        // looked up there with fallbacks allowed, as in getModelVersion.
        if (!File(CachePaths.getDownloadPath(context)).exists() && !File(CachePaths.getDownloadPath(context)).isDirectory) {
            return 0
        }
        val expectedModelFiles =
            selectedModels.mapNotNull { findFileOfType(this, context, it, CachePaths.getDownloadPath(context), true) }
        return versionFrom(selectedModels, expectedModelFiles)
    }

    fun getTempVersion(context: Context): Int {
        val selectedModels = getModels()
        // Same as getDownloadVersion, applied to the temp folder.
        if (!File(CachePaths.getTempPath(context)).exists() && !File(CachePaths.getTempPath(context)).isDirectory) {
            return 0
        }
        val expectedModelFiles =
            selectedModels.mapNotNull { findFileOfType(this, context, it, CachePaths.getTempPath(context), true) }
        return versionFrom(selectedModels, expectedModelFiles)
    }

    /**
     * This function moves the newest downloaded files to the temp folder, and decrypts secure files
     * unless their model is listed in [withoutDecryption].
     */
    fun migrateSecureFiles(context: Context, withoutDecryption: List<FoodModel>) {
        val files = listFileNames(CachePaths.getDownloadPath(context))
        // Only files of the highest minor version are migrated; an empty download folder returns
        // here, and the folder is left in place.
        val version = files.map { VersionParser.parseMinorVersion(it) }.maxOrNull() ?: return
        val latestFiles = files.filter { VersionParser.parseMinorVersion(it) == version }
        // Every name needs at least three dot-separated parts, or split(".")[2] throws
        // IndexOutOfBoundsException.
        val jalbevanFiles = latestFiles.filter { it.split(".")[2] == "passiosecure" } // jalbevan file
        val jalbevan2Files = latestFiles.filter { it.split(".")[2] == "passiosecure2" } // jalbevan2 file
        // Example: two passiosecure2 files and two passiosecure files take this branch, since a
        // tie goes to passiosecure2; one passiosecure2 file and two passiosecure files take the
        // else branch instead.
        if (jalbevan2Files.size >= jalbevanFiles.size) {
            // decide if file needs decryption or not
            val downloadPath = CachePaths.getDownloadPath(context)
            val tempPath = CachePaths.getTempPath(context)
            File(tempPath).apply { if (!exists() && !isDirectory) mkdirs() }

            jalbevan2Files.forEach jalbevan2File@{ file ->
                val fileType = sdkFileConfig.findModel(file.split(".")[0])
                if (fileType in withoutDecryption) { // file does not need decryption
                    val secureFile: File? = File(downloadPath + File.separator + file)
                    if (secureFile != null) {
                        // The file is copied unchanged and only renamed: "x.5.passiosecure2"
                        // becomes "x.5.jalbevan2".
                        val fileName =
                            file.split(
                                ".",
                            )[0] + "." + VersionParser.parseMinorVersion(file) + ".jalbevan2"
                        val rootDir = File(tempPath)
                        if (!rootDir.exists()) {
                            rootDir.mkdirs()
                        }
                        val destPath = tempPath + File.separator + fileName
                        val tmpFile = File("$destPath.ptmp")
                        val destFile = if (FileCopier(secureFile).invoke(tmpFile)) {
                            File(destPath).also { tmpFile.renameTo(it) }
                        } else {
                            null
                        }
                        if (destFile != null) {
                            Uri.fromFile(destFile)
                        }
                    }
                    return@jalbevan2File // continue to next file
                }
                val secureFile = File(downloadPath + File.separator + file)
                // "jalbevan_dataset.7.passiosecure2" becomes "jalbevan_dataset.7.jalbevan2" in the temp
                // folder.
                val destPath = tempPath + File.separator + file.replace("passiosecure2", "jalbevan2")
                // The cipher is initialised for decryption on the object handed to
                // DecryptedFileWriter, so this has to happen before the write; the key and IV
                // bytes are the UTF-8 encodings of the two strings NativeUtils returns.
                val decryptor = ServiceAccess.get()
                val key = NativeUtils.getInstance().getKey1().toByteArray(Charsets.UTF_8)
                val iv = NativeUtils.getInstance().getKey2().toByteArray(Charsets.UTF_8)
                decryptor.getCipher().init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
                // decrypt into a temporary file first, then rename it to the final name
                val tmpFile = File("$destPath.ptmp")
                // The rename runs only when the writer reports success; on failure no final file
                // is created, and any .ptmp left behind is what deleteTempFiles removes.
                if (DecryptedFileWriter(secureFile, decryptor).invoke(tmpFile)) {
                    tmpFile.renameTo(File(destPath))
                }
            }
        } else { // Prefer secure file over jalbevan2-file
            val downloadPath = CachePaths.getDownloadPath(context)
            // Copies only the latest-version passiosecure files into the temp folder, with their
            // names unchanged and without decryption; passiosecure2 files of that version are left
            // behind and removed with the download folder below.
            File(downloadPath).listFiles()?.forEach { file ->
                if (jalbevanFiles.contains(file.name)) {
                    val targetDir = CachePaths.getTempPath(context)
                    File(targetDir).apply {
                        if (!exists()) {
                            mkdirs()
                        }
                    }
                    val targetPath = targetDir + File.separator + file.name
                    val tmpFile = File("$targetPath.ptmp")
                    val target = if (FileCopier(file).invoke(tmpFile)) {
                        File(targetPath).also { tmpFile.renameTo(it) }
                    } else {
                        null
                    }
                    if (target != null) {
                        Uri.fromFile(target)
                    }
                }
            }
        }
        // delete the download folder
        val folder = File(CachePaths.getDownloadPath(context))
        // The download folder is emptied and removed whichever branch ran and whether or not each
        // copy or decryption succeeded; direct children and one nested level are deleted here, and
        // deeper levels go through deleteRecursively.
        if (folder.exists() || folder.isDirectory) {
            folder.let { dir ->
                if (dir.isDirectory) {
                    dir.listFiles()?.forEach { child ->
                        if (child.isDirectory) {
                            child.listFiles()?.forEach { deleteRecursively(it) }
                        }
                        child.delete()
                    }
                }
                // dir.delete succeeds only if every child was removed; otherwise the folder
                // remains.
                dir.delete()
            }
        }
    }

    /**
     * Clears any leftover files with the .ptmp extension in the given directory.
     */
    fun deleteTempFiles(tempDir: File) {
        // Only files directly in tempDir are checked, and a non-directory argument does nothing;
        // the log tag is "PAS-" followed by the runtime subclass's simple name.
        tempDir.apply {
            if (!isDirectory) {
                return
            }
            listFiles()?.forEach { file ->
                if (file.extension == "ptmp") {
                    Log.e("PAS-${this@SdkFileManager.javaClass.simpleName}", "Removed temp file: ${file.name}")
                    file.delete()
                }
            }
        }
    }
}
