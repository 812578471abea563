/*
 * Finds, fetches and parses a metadata JSON file kept under the app's cache directory.
 * loadMetadata first moves any file waiting in the download subfolder into the metadata folder.
 * When no file is cached, it downloads one and parses it on the calling thread. Otherwise it
 * starts a token fetch with MetadataDownloadLambda and parses the cached file. parseMetadata
 * collects label names into jalbevanIDs, reads the file's hash and gives a fresh download a
 * hash-based name, then queues the file on the single-thread executor.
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
import ai.jalbevan.passiosdk.core.os.NativeUtils

internal class JalbevanMetadataCache(fileManager: SdkFileManager) {
  val fileManager: SdkFileManager = fileManager
  val executor: ExecutorService = Executors.newSingleThreadExecutor()
  /**
   * Set by parseMetadata from the file's top-level "hash" field and returned by loadMetadata; null
   * before any parse or when the file has no hash.
   */
  var metadataHash: String? = null
  /**
   * Label names from the last fully parsed file; reading them before any parse succeeds throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var jalbevanIDs: ArrayList<String>

  val pendingFoods = LinkedHashMap<Any?, Any?>()
  val pendingLabels = LinkedHashMap<Any?, Any?>()
  val pendingImages = LinkedHashMap<Any?, Any?>()

  fun getJalbevanIDs() = jalbevanIDs

  companion object {

    @JvmStatic
    fun readMetadataHash(inputStream: FileInputStream): String? {
      val isr = InputStreamReader(inputStream, Charset.defaultCharset())
      val reader = JsonReader(isr)
      reader.beginObject()
      while (reader.hasNext()) {
        val name = reader.nextName()
        if (name == "hash") {
          val value = reader.nextString()
          reader.close()
          isr.close()
          return value
        } else {
          reader.skipValue()
        }
      }
      reader.endObject()
      reader.close()
      isr.close()
      return null
    }
  }

  /**
   * Returns the metadata hash, or null when the dataset id, token or download is unavailable;
   * throws IllegalAccessException when TokenService has no instance.
   */
  fun loadMetadata(context: Context, useCachedDataset: Boolean): String? {
    val baseCacheDir = context.cacheDir.absolutePath +
        File.separator + "jalbevan" +
        File.separator + "Nutrition" + File.separator + "metadata"

    // A file in the download subfolder takes precedence: it is moved into the metadata folder
    // below and replaces the file already there.
    val downloadingFile: File? = SdkFileManager.findFileOfType(
      fileManager,
      context,
      MetadataNameProvider.INSTANCE,
      "$baseCacheDir${File.separator}download"
    )
    var existingAfterDownloadFile: File? = SdkFileManager.findFileOfType(
      fileManager,
      context,
      MetadataNameProvider.INSTANCE,
      baseCacheDir
    )
    if (downloadingFile != null) {
      val newPath = "$baseCacheDir${File.separator}${downloadingFile.name}"
      // Copying under a .ptmp name and renaming afterwards keeps a partly copied file from ever
      // carrying the final name.
      val file = File("$newPath.ptmp")
      // copy the downloaded file into a temporary file, then move it into place
      val newFile = if (FileCopier(downloadingFile).invoke(file)) {
        val tempFileRef = File(newPath)
        file.renameTo(tempFileRef)
        tempFileRef
      } else null
      // A failed copy also drops the existing file from use, which sends the code down the
      // fresh-download path.
      if (newFile == null) {
        existingAfterDownloadFile = null
      } else {
        // saved and available
        downloadingFile.delete()
        // When both refer to the same path, the rename has already replaced the old file, and
        // deleting it would remove the new one.
        if (newFile == existingAfterDownloadFile || existingAfterDownloadFile == null) {
          // keep this one
        } else {
          existingAfterDownloadFile.delete()
        }

        existingAfterDownloadFile = newFile
      }
    }

    // With logging enabled the dataset id comes from NativeUtils; otherwise the dataset text is
    // used, and a missing dataset makes the whole call return null.
    val datasetId: String = if (SdkSettings.loggingEnabled) {
      NativeUtils.getInstance().getLocalDatasetId()
    } else readDatasetString(context, useCachedDataset) ?: return null

    // With no usable cached file, a token is required and the file is downloaded and parsed on
    // this thread.
    if (existingAfterDownloadFile == null || !existingAfterDownloadFile.exists()) {
      val tokenService =
        TokenService.instance ?: throw IllegalAccessException("Token Service instance wasn't created")
      val token = tokenService.getToken() ?: return null
      val serverUrl = NativeUtils.getInstance().getMetadataUrl()
      // The URL is the server URL, the dataset id and "/0"; the download is saved as
      // jalbevan_metadata.0.jalbevan2, which parseMetadata renames to include the hash.
      val url = "$serverUrl$datasetId/0"
      val filePath =
        "${context.cacheDir.absolutePath}${File.separator}jalbevan${File.separator}Nutrition${File.separator}metadata/jalbevan_metadata.0.jalbevan2"
      val fd = FileDownloader(
        url,
        mutableMapOf("Authorization" to token), filePath
      )
      if (NetworkTaskExecutor.instance == null) {
        NetworkTaskExecutor.instance = NetworkTaskExecutor()
      }
      val networkExecutor = NetworkTaskExecutor.instance!!
      // A null download result ends the call with null and nothing parsed.
      val fileResult: File = networkExecutor.submitAndWait(fd) as File? ?: return null
      parseMetadata(fileResult, true)

    } else {
      // Cached files are named jalbevan_metadata.<hash>.jalbevan2, so "jalbevan_metadata.ab12.jalbevan2"
      // gives "ab12".
      val fileHash = existingAfterDownloadFile.name.split(".")[1]
      val serverUrl = NativeUtils.getInstance().getMetadataUrl()
      val tokenService =
        TokenService.instance ?: throw IllegalAccessException("Token Service instance wasn't created")
      // The token request starts before the cached file is parsed; MetadataDownloadLambda receives
      // the server URL, the dataset id and the cached file's hash.
      val updateCallback = MetadataDownloadLambda(serverUrl, datasetId, fileHash, context, this)
      val errorLogger = TokenMetadataErrorLogger(this)
      tokenService.fetchToken(updateCallback, errorLogger)
      parseMetadata(existingAfterDownloadFile, false)
    }

    return metadataHash
  }

  /**
   * Dataset text comes from the bundled asset starting with jalbevan_dataset, or from the stored
   * dataset file; null if either is missing or unreadable.
   */
  private fun readDatasetString(context: Context, useCachedDataset: Boolean): String? {
    val datasetResult: String?
    if (useCachedDataset) {
      val assetDatasetFile =
        context.assets.list("")?.find { it.startsWith("jalbevan_dataset") }
          ?: return null
      val fileString = readAssetAsString(
        context.assets,
        assetDatasetFile
      ) ?: return null

      datasetResult = fileString
    } else {
      val datasetFile: File = SdkFileManager.findFileOfType(
        fileManager,
        context,
        DatasetNameProvider.INSTANCE
      )
        ?: return null

      // Lines are joined with no separator, so line breaks in the dataset file are dropped.
      val isr = InputStreamReader(FileInputStream(datasetFile))
      val reader = BufferedReader(isr)
      val builder = StringBuilder()
      datasetResult = try {
        reader.useLines { lines ->
          lines.forEach {
            builder.append(it)
          }
        }
        builder.toString()
      } catch (e: java.lang.Exception) {
        return null
      }
    }
    return datasetResult
  }

  /**
   * Reads the file twice: once for label names and once for the hash. jalbevanIDs is replaced only
   * when the whole object parses; on a parse error the exception propagates after the three
   * streams are closed.
   */
  fun parseMetadata(file: File?, isCached: Boolean) {
    val inputStream = FileInputStream(file)
    val ips = InputStreamReader(inputStream, Charset.defaultCharset())
    val reader = JsonReader(ips)

    val jalbevanNamesList = ArrayList<String>()
    try {
    reader.beginObject()
    while (reader.hasNext()) {
      val metadataNodeName = reader.nextName();
      // Only "labelNames" is read, and only its "labelname" strings;
      // {"labelNames":[{"labelname":"apple"}]} gives [apple].
      if (metadataNodeName == "labelNames") {
        reader.beginArray()
        while (reader.hasNext()) {
          reader.beginObject();
          while (reader.hasNext()) {
            val labelNodeName = reader.nextName()
            if (labelNodeName == "labelname") {
              val nodes = reader.nextString()
              jalbevanNamesList.add(nodes)
            } else {
              reader.skipValue()
            }
          }
          reader.endObject()
        }
        reader.endArray()
      } else {
        reader.skipValue()
      }
    }
    reader.endObject()
    jalbevanIDs = jalbevanNamesList
    } finally {
      reader.close()
      ips.close()
      inputStream.close()
    }

    // A new stream is opened because the first one was consumed and closed.
    val hashStream = FileInputStream(file)
    this.metadataHash = hashStream.use { readMetadataHash(it) }


    // Only fresh downloads are renamed, from jalbevan_metadata.0.jalbevan2 to
    // jalbevan_metadata.<hash>.jalbevan2; cached files already carry that name.
    val cachedFile = if (isCached) {
      if (this.metadataHash != null) {
        val cachedFile = File(file!!.parent, "jalbevan_metadata.${this.metadataHash}.jalbevan2")
        if (file.renameTo(cachedFile)) cachedFile else null
      } else null
    } else file

    // With no hash or a failed rename, jalbevanIDs and metadataHash stay set but no loader is
    // queued.
    if (cachedFile == null) return

    // The single-thread executor loads files one at a time, in submission order.
    executor.submit(MetadataFileLoader(cachedFile, this))
  }

}
