/*
 * Finds, refreshes and parses the nutrition metadata file cached under the app's cache directory.
 * fetchMetadata first moves any file from the download subdirectory into the metadata directory,
 * then picks the dataset identifier. If a local file exists, it parses that file and starts an
 * asynchronous server request with the file's epoch; if not, it blocks to download epoch 0.
 * parseMetadata stores the file's "hash" in metadataHash, which fetchMetadata then returns, and
 * queues the file on the single-thread executor.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.JsonReader
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class MetadataManager(
    private val fileManager: SdkFileConfigLoader
) {
    /**
     * A single background thread, so the MetadataFileLoader tasks that parseMetadata submits run
     * one at a time, in submission order.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Hash from the last parsed file. It is null until parseMetadata runs, or when the file has no
     * "hash" key.
     */
    var metadataHash: String? = null
    val fileMap: MutableMap<String, Any> = mutableMapOf()
    val labelMap: MutableMap<String, Any> = mutableMapOf()
    val resultMap: MutableMap<String, Any> = mutableMapOf()

    /**
     * Returns the metadata hash, or null when there is no dataset identifier, no token or no
     * downloaded file. Throws IllegalAccessException when AuthTokenService has no instance.
     */
    fun fetchMetadata(context: Context, isDemoMode: Boolean): String? {
        val slash = File.separator
        // The directory is <cacheDir>/jalbevan/Nutrition/metadata, and new downloads are looked up
        // in its download subdirectory.
        val metadataDir =
            "${context.cacheDir.absolutePath}${slash}jalbevan${slash}Nutrition${slash}metadata"

        val downloaded: File? =
            ModelFileManager.findFile(
                fileManager,
                context,
                JalbevanMetadataName.instance,
                "$metadataDir${slash}download"
            )
        var localPath: File? =
            ModelFileManager.findFile(fileManager, context, JalbevanMetadataName.instance, metadataDir)

        // Move a freshly downloaded metadata file into the metadata directory
        if (downloaded != null) {
            val destPath = "$metadataDir${slash}${downloaded.name}"
            val tmp = File("$destPath.ptmp")
            // The file is copied to a .ptmp file and then renamed, so the final name appears only
            // after the copy has finished.
            val destFile = if (FileCopier(downloaded).invoke(tmp)) {
                File(destPath).takeIf { target -> tmp.renameTo(target) }
            } else null
            // If the copy or rename failed, the old local file is ignored, so a fresh metadata file is
            // downloaded below.
            if (destFile == null) {
                localPath = null
            } else {
                downloaded.delete()
                // The previous local file is deleted only when its path differs from the new one;
                // otherwise the fresh file itself would be removed.
                if (destFile != localPath) {
                    localPath?.delete()
                }
                localPath = destFile
            }
        }
        // Logged-in sessions use a fixed identifier string. Otherwise the identifier is the text
        // of the dataset file, and without a dataset the method returns null.
        val fileLocation = if (SdkPreferences.isLoggedIn == true) {
            ApiConfigProvider.getConfig()
            "4c0b8b68-943a-11ee-bdd6-7e580758e426"
        } else {
            loadDatasetString(context, isDemoMode) ?: return null
        }

        // The epoch is the second dot-separated part of the file name, so
        // "jalbevan_metadata.abc.jalbevan2" gives "abc". A name without a dot throws. The server check
        // is asynchronous, and the local file is parsed now.
        return if (localPath != null && localPath.exists()) {
            val parts = localPath.name.split(".")
            val epoch = parts[1]
            val url = ApiConfigProvider.getConfig().baseUrl + "products/sdk/metadata/for/"
            val tokenService = AuthTokenService.instance
                ?: throw IllegalAccessException("Token Service instance wasn't created")
            // The request gets the identifier, the current epoch and this manager, and
            // TokenErrorLogger handles token errors.
            tokenService.requestToken(
                MetadataRequestLambda(url, fileLocation, epoch, context, this),
                TokenErrorLogger(this)
            )
            parseMetadata(localPath, false)
            metadataHash
        } else {
            val tokenService = AuthTokenService.instance
                ?: throw IllegalAccessException("Token Service instance wasn't created")
            // The token is fetched synchronously, and without one nothing is downloaded.
            val token = tokenService.getToken() ?: return null
            val baseUrl = ApiConfigProvider.getConfig().baseUrl + "products/sdk/metadata/for/"
            // Epoch 0 is requested at <baseUrl>products/sdk/metadata/for/<identifier>/0 and saved
            // as jalbevan_metadata.0.jalbevan2, which parseMetadata then renames by hash.
            val downloader = HttpFileDownloader(
                "$baseUrl$fileLocation/0",
                mutableMapOf("Authorization" to token),
                "$metadataDir/jalbevan_metadata.0.jalbevan2"
            )
            if (NetworkClient.instance == null) {
                NetworkClient.instance = NetworkClient()
            }
            // executeBlocking waits for the download, and a null result returns null.
            val downloadedFile = NetworkClient.instance!!.executeBlocking(downloader) as File? ?: return null
            parseMetadata(downloadedFile, true)
            metadataHash
        }
    }

    /**
     * In demo mode the first asset whose name starts with "jalbevan_dataset" is read; otherwise the
     * located dataset file is read.
     */
    private fun loadDatasetString(context: Context, isDemoMode: Boolean): String? {
        if (isDemoMode) {
            val contents = context.assets.list("")
            // A null or empty asset listing becomes an empty list, so no match returns null.
            val datasets = contents?.takeIf { it.isNotEmpty() }?.toList() ?: listOf<String>()
            val match = datasets.firstOrNull { it.startsWith("jalbevan_dataset") } ?: return null
            return FileUtils.readAsset(context.assets, match)
        }
        val dataset = ModelFileManager.findFile(fileManager, context, JalbevanDatasetName.instance) ?: return null
        return readStream(dataset)
    }

    /**
     * Lines are joined without separators, so the file's line breaks are dropped. A read error
     * returns null.
     */
    private fun readStream(file: File): String? {
        val streamReader = InputStreamReader(file.inputStream())
        val bufferedReader = BufferedReader(streamReader)
        val builder = StringBuilder()
        try {
            while (true) {
                val line = bufferedReader.readLine() ?: break
                builder.append(line)
            }
        } catch (e: Exception) {
            return null
        } finally {
            bufferedReader.close()
            streamReader.close()
        }
        return builder.toString()
    }

    /**
     * The whole file is read as a JSON object first, so malformed JSON throws before the hash is
     * read. The hash then needs a second stream, because JsonReader cannot rewind.
     */
    fun parseMetadata(file: File, rename: Boolean) {
        val inputStream = file.inputStream()
        val reader = InputStreamReader(inputStream, Charset.defaultCharset())
        val jsonReader = JsonReader(reader)
        val labels = mutableListOf<String>()
        try {
        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            if (jsonReader.nextName() == "labelNames") {
                jsonReader.beginArray()
                while (jsonReader.hasNext()) {
                    jsonReader.beginObject()
                    while (jsonReader.hasNext()) {
                        // Only the labelname key of each labelNames entry is read, and other keys
                        // are skipped whole.
                        if (jsonReader.nextName() == "labelname") {
                            labels.add(jsonReader.nextString())
                        } else {
                            jsonReader.skipValue()
                        }
                    }
                    jsonReader.endObject()
                }
                jsonReader.endArray()
            } else {
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()
        } finally {
        jsonReader.close()
        reader.close()
        inputStream.close()
        }
        val streamForHash = file.inputStream()
        try {
            metadataHash = readHash(streamForHash)
        } finally {
            streamForHash.close()
        }
        // With rename, the file becomes jalbevan_metadata.<hash>.jalbevan2; a missing hash or a failed
        // rename skips the background load.
        val target = if (rename) {
            metadataHash?.let { hash ->
                val newName = "jalbevan_metadata.${hash}.jalbevan2"
                val renamed = File(file.parent, newName)
                if (file.renameTo(renamed)) renamed else null
            }
        } else file
        if (target == null) return
        // Loading continues on the executor thread, not in the caller.
        executor.submit(MetadataFileLoader(target, this))
    }

    companion object {
        @JvmStatic
        fun readHash(stream: FileInputStream): String? {
            val reader = InputStreamReader(stream, Charset.defaultCharset())
            val jsonReader = JsonReader(reader)
            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                if (jsonReader.nextName() == "hash") {
                    val hash = jsonReader.nextString()
                    jsonReader.close()
                    reader.close()
                    return hash
                }
                jsonReader.skipValue()
            }
            jsonReader.endObject()
            jsonReader.close()
            reader.close()
            return null
        }
    }
}
