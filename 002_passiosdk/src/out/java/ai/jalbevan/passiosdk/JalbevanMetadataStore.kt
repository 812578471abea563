/*
 * Finds a cached metadata JSON file, or downloads one, and reads its label names and hash on the
 * calling thread. It then hands the file to a MetadataLoader on one background thread, which fills
 * the lookup maps. loadMetadataHash is the entry point and returns the hash read from the file
 * contents. When a cached file exists it also asks TokenService for a token with
 * MetadataRefreshCallback, but parses the cached file at once without waiting. The getters read
 * the synchronized maps and return null for IDs that are not loaded yet.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import android.content.Context
import android.util.JsonReader
import java.io.File
import java.io.FileInputStream
import java.nio.charset.Charset
import java.util.Collections
import java.util.concurrent.Executors

/**
 * Keeps metadata lookups by jalbevan ID. Label names are parsed on the calling thread. The full file
 * is then handed to MetadataLoader on a single background thread, so the three maps may still be
 * filling after a load call returns.
 */
internal class JalbevanMetadataStore(fileManager: NutritionFileManager) {

    private val fileManager: SdkFileManager = fileManager
    /**
     * With a single thread, loaders submitted by later parses run after earlier ones, never at the
     * same time.
     */
    private val executor = Executors.newSingleThreadExecutor()
    internal val pairsByID: MutableMap<String, Pair<String, String>> = Collections.synchronizedMap(mutableMapOf())
    internal val listsByID: MutableMap<String, List<Pair<String, String>>> = Collections.synchronizedMap(mutableMapOf())
    internal val stringsByID: MutableMap<String, String> = Collections.synchronizedMap(mutableMapOf())
    /**
     * Set by parseMetadataFile; it stays null if the file has no top-level "hash" key.
     */
    var hash: String? = null
    /**
     * Reading this before the first parse finishes throws UninitializedPropertyAccessException.
     */
    lateinit var jalbevanIDs: ArrayList<String>

    /**
     * Streams only the top-level keys, skipping each value without building it, and returns at the
     * first "hash"; returns null if no such key exists.
     */
    internal fun readHash(stream: FileInputStream): String? {
        val inputStreamReader = stream.reader(Charset.defaultCharset())
        val reader = JsonReader(inputStreamReader)
        reader.beginObject()
        while (reader.hasNext()) {
            val metaName = reader.nextName()
            if (metaName == "hash") {
                val hash = reader.nextString()
                reader.close()
                inputStreamReader.close()
                return hash
            }
            reader.skipValue()
        }
        reader.endObject()
        reader.close()
        inputStreamReader.close()
        return null
    }

    fun loadMetadataHash(context: Context, preferDownloaded: Boolean): String? {
        val metaFile = fileManager.findLatestMetadata(context)
        // Without a dataset path, nothing is read or downloaded.
        val datasetPath = fileManager.getDatasetPath(context, preferDownloaded) ?: return null

        if (metaFile?.exists() == true) {
            // The hash of the cached file is part of its name
            val fileHash = metaFile.name.split(".")[1]
            val metadataUrl = NativeUtils.getInstance().nativeGetMetadataURL(false)
            TokenService.getInstance().requestToken(
                false,
                MetadataRefreshCallback(metadataUrl, datasetPath, fileHash, context, this, false),
                MetadataRefreshErrorCallback(this)
            )
            // The cached file is parsed whatever the token request does, so the caller gets a hash
            // now rather than after a refresh.
            parseMetadataFile(metaFile, false)
            return hash
        }

        // A missing token aborts the download and returns null.
        val token = TokenService.getInstance().getToken() ?: return null
        val url = NativeUtils.getInstance().nativeGetMetadataURL(false) + datasetPath + "/0"
        // The "0" sits where the hash goes in a cached name; the file is renamed once its real
        // hash has been read.
        val outputFile = "${SdkFileManager.metadataDir(context)}/jalbevan_metadata.0.jalbevan2"
        val task = DownloadTask(url, outputFile, token)
        // Blocks the calling thread until the download ends; a null result returns null without
        // parsing.
        val file = NetworkExecutor.getInstance().executeBlocking(task) ?: return null
        parseMetadataFile(file, true)
        return hash
    }

    fun getList(jalbevanID: String): List<Pair<String, String>>? {
        return listsByID[jalbevanID]
    }

    fun getPair(jalbevanID: String): Pair<String, String>? {
        return pairsByID[jalbevanID]
    }

    fun getStringFor(jalbevanID: String): String? {
        return stringsByID[jalbevanID]
    }

    /**
     * Reads the file twice: first to collect labelname values in file order, then to find the
     * hash. jalbevanIDs is replaced only after the first pass completes.
     */
    private fun parseMetadataFile(file: File, rename: Boolean) {
        // Only "labelname" values inside objects of the "labelNames" array are kept, e.g.
        // {"labelNames":[{"labelname":"a","x":1},{"labelname":"b"}]} gives [a, b].
        var ids = ArrayList<String>()
        val stream = FileInputStream(file)
        val inputStreamReader = stream.reader(Charset.defaultCharset())
        // try to read and parse items
        val reader = JsonReader(inputStreamReader)
        try {
        reader.beginObject()
        while (reader.hasNext()) {
            val metaName = reader.nextName()
            when {
                metaName == "labelNames" -> {
                    reader.beginArray()
                    while (reader.hasNext()) {
                        reader.beginObject()
                        while (reader.hasNext()) {
                            val labelNameName = reader.nextName()
                            if (labelNameName == "labelname") {
                                val labelName = reader.nextString()
                                ids.add(labelName)
                            } else {
                                reader.skipValue()
                            }
                        }
                        reader.endObject()
                    }
                    reader.endArray()
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        } finally {
            reader.close()
            inputStreamReader.close()
            stream.close()
        }
        jalbevanIDs = ids

        // and here the hash
        FileInputStream(file).use { hashStream -> hash = readHash(hashStream) }
        val finalFile = if (rename) {
            // rename file to new name
            if (hash != null) {
                // If the hash is null or renameFile returns null, the method returns without
                // starting a loader.
                FileUtils.renameFile(file, "jalbevan_metadata.${hash!!}.jalbevan2")
            } else {
                null
            }
        } else {
            file
        } ?: return

        // The loader runs later, so the maps may be empty while callers already have the hash and
        // IDs.
        executor.submit(
            MetadataLoader(
                finalFile,
                this
            )
        )
    }


}
