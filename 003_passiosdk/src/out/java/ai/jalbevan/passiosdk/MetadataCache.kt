/*
 * Loads a dataset metadata JSON file, collects its label names as IDs and reads its top-level
 * hash. resolveHash uses a cached metadata file when one exists, and asks for a token-backed
 * refresh at the same time. Without a cached file it downloads the metadata synchronously.
 * parseMetadata reads the file twice, once for the IDs and once for the hash. It then submits the
 * file to MetadataLoader on a single-thread executor. The three public maps are not written by any
 * method shown here, and getJalbevanIDs throws until a parse has completed.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import android.content.Context
import android.util.JsonReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.concurrent.Executors

class MetadataCache(private val fileManager: RequiredFilesProvider) {
    /**
     * One worker thread, so MetadataLoader tasks run one at a time in the order they were
     * submitted.
     */
    private val executor = Executors.newSingleThreadExecutor()
    val pairsByJalbevanId = mutableMapOf<String, Pair<String, String>>()
    val labelNamesByJalbevanId = mutableMapOf<String, List<Pair<String, String>>>()
    val hashByJalbevanId = mutableMapOf<String, String>()

    var hash: String? = null
    private lateinit var jalbevanIDs: ArrayList<String>

    /**
     * Reads the top-level "hash" value of a metadata file, or null if it has none.
     */
    fun readHash(stream: FileInputStream): String? {
        val inputReader = InputStreamReader(stream, Charset.defaultCharset())
        val reader = JsonReader(inputReader)
        reader.beginObject()
        while (reader.hasNext()) {
            // Only the first "hash" key is read. nextString throws if its value is neither a
            // string nor a number.
            if (reader.nextName() == "hash") {
                val value = reader.nextString()
                // Closing the JsonReader also closes the reader and the stream beneath it, so the
                // caller's stream cannot be reused.
                reader.close()
                inputReader.close()
                return value
            }
            reader.skipValue()
        }
        // Reached only when the object has no hash key.
        reader.endObject()
        reader.close()
        inputReader.close()
        return null
    }

    fun resolveHash(context: Context, v2: Boolean): String? {
        val file = fileManager.resolveMetadataFile(context)
        // Without a dataset path nothing is resolved, even when a cached file exists.
        val datasetPath = fileManager.getDatasetPath(context, v2) ?: return null
        
        if (file != null && file.exists()) {
            // Takes the second dot-separated part, e.g. "jalbevan_metadata.abc.jalbevan2" gives "abc";
            // a name without a dot throws.
            val server = file.name.split(".")[1]
            val metaUrl = NativeUtils.getInstance().nativeGetMetadataURL(false)
            
            // The refresh is asynchronous, so the hash returned below comes from the cached file,
            // not the refreshed one.
            TokenServiceProvider.getInstance().requestToken(
                false,
                MetadataFetchLambda(metaUrl, datasetPath, server, context, this, false),
                TokenErrorLogger(this)
            )
            
            // Parse metadata to get hash immediately
            parseMetadata(file, false)
            return this.hash
        } else {
            // The download branch needs an existing access token and returns null without one.
            val token = TokenServiceProvider.getInstance().getAccessToken() ?: return null
            val metaUrl = NativeUtils.getInstance().nativeGetMetadataURL(false)
            // No separator is added between the pieces: metaUrl, datasetPath and "/0" are simply
            // concatenated.
            val metadataV2Url = "$metaUrl$datasetPath/0"
            
            val metaOut = "${CacheFileManager.getMetadataDir(context)}/jalbevan_metadata.0.jalbevan2"
            val downloader = UrlFileDownloader(metadataV2Url, metaOut, token)
            // Blocks the calling thread until the download finishes, so this must not run where
            // blocking is disallowed.
            val result = NetworkManager.getInstance().executeBlocking(downloader)
            
            if (result == null) return null
            // shouldRename true replaces the placeholder 0 in the file name with the parsed hash.
            parseMetadata(result, true)
            return this.hash
        }
    }

    fun getPairByJalbevanId(jalbevanID: String) = pairsByJalbevanId[jalbevanID]
    fun getLabelNames(jalbevanID: String) = labelNamesByJalbevanId[jalbevanID]
    fun getJalbevanIDs() = jalbevanIDs
    fun lookupHash(jalbevanID: String) = hashByJalbevanId[jalbevanID]

    private fun parseMetadata(file: File, shouldRename: Boolean) {
        // Parse IDs
        FileInputStream(file).use { fis ->
            JsonReader(InputStreamReader(fis, Charset.defaultCharset())).use { reader ->
                val ids = ArrayList<String>()
                // Only "labelname" values inside the "labelNames" array are collected, in file
                // order. Every other key at each level is skipped.
                reader.beginObject()
                while (reader.hasNext()) {
                    if (reader.nextName() == "labelNames") {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            reader.beginObject()
                            while (reader.hasNext()) {
                                if (reader.nextName() == "labelname") ids.add(reader.nextString())
                                else reader.skipValue()
                            }
                            reader.endObject()
                        }
                        reader.endArray()
                    } else reader.skipValue()
                }
                reader.endObject()
                // Assigned only after the whole object has parsed, so a JSON error leaves the
                // previous list in place.
                jalbevanIDs = ids
            }
        }

        // Parse Hash
        hash = FileInputStream(file).use { readHash(it) }

        // A renamed file is only handed on when a hash was found
        val finalFile = when {
            !shouldRename -> file
            hash != null -> CacheFileUtils.renameFile(file, "jalbevan_metadata.$hash.jalbevan2")
            else -> null
        }

        finalFile?.let { 
            // The loader runs later on the executor thread, so resolveHash can return before it
            // finishes.
            executor.submit(MetadataLoader(it, this))
        }
    }
}
