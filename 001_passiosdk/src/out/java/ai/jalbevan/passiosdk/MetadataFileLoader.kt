/*
 * Streams a metadata JSON file into the shared maps of a MetadataManager, as a Runnable that its
 * log message says runs in the background. Each labelIcons pair goes into resultMap, each
 * labelNames object goes into fileMap, and also into labelMap when it has more than one child, and
 * hash sets metadataHash. A parsing error is printed and leaves whatever was already written to
 * the maps in place. Once the reader exists, the finally block closes it whether parsing succeeds
 * or fails.
 */
package ai.jalbevan.passiosdk

import android.util.JsonReader
import android.util.Log

import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

/**
 * Metadata file loader
 *
 * @param file metadata file
 * @param metadata metadata manager
 */
internal class MetadataFileLoader(private val file: File, private val metadata: MetadataManager) :
    Runnable {

    override fun run() {
        val fis = FileInputStream(file)
        val isr = InputStreamReader(fis, Charset.defaultCharset())
        val reader = JsonReader(isr)
        try {
            reader.beginObject()
            while (reader.hasNext()) {
                // Unknown top-level keys, and generatedAt, are read past without being stored so
                // the reader stays correctly positioned for the next key.
                when (reader.nextName()) {
                    "labelIcons" -> {
                        reader.beginObject()
                        while (reader.hasNext()) {
                            val name = reader.nextName()
                            val url = reader.nextString()
                            // Each icon key maps to its string value; a repeated key overwrites
                            // the earlier one.
                            metadata.resultMap[name] = url
                        }
                        reader.endObject()
                    }
                    "labelNames" -> {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            reader.beginObject()
                            // These stay empty when the object lacks the field.
                            var mapName = ""
                            var displayName = ""
                            val list = mutableListOf<Pair<String, String>>()
                            while (reader.hasNext()) {
                                when (reader.nextName()) {
                                    "displayName" -> displayName = reader.nextString()
                                    "labelname" -> mapName = reader.nextString()
                                    "children" -> {
                                        reader.beginArray()
                                        while (reader.hasNext()) {
                                            reader.beginObject()
                                            var labelName = ""
                                            var displayName2 = ""
                                            while (reader.hasNext()) {
                                                when (reader.nextName()) {
                                                    "displayName" -> displayName2 =
                                                        reader.nextString()
                                                    "labelname" -> labelName =
                                                        reader.nextString()
                                                    else -> reader.skipValue()
                                                }
                                            }
                                            // A child missing labelname or displayName is still
                                            // added, with an empty string in that slot.
                                            list.add(Pair(labelName, displayName2))
                                            reader.endObject()
                                        }
                                        reader.endArray()
                                    }
                                    else -> reader.skipValue()
                                }
                            }
                            // The first child becomes the fileMap value and the remaining
                            // children, in order, go to labelMap. Example: children A, B, C give
                            // fileMap = A and labelMap = [B, C]; a single child leaves labelMap
                            // untouched.
                            if (list.isNotEmpty()) {
                                val value = list.first()
                                metadata.fileMap[mapName] = value
                                if (list.size > 1) {
                                    metadata.labelMap[mapName] = list.mapIndexedNotNull { index, pair ->
                                        if (index == 0) null else pair
                                    }
                                }
                            } else {
                                // Without children, the entry maps to its own name paired with its
                                // display name.
                                metadata.fileMap[mapName] = Pair(mapName, displayName)
                            }
                            reader.endObject()
                        }
                        reader.endArray()
                    }
                    "hash" -> metadata.metadataHash = reader.nextString()
                    "generatedAt" -> reader.nextString()
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            // On success all three streams are closed here; on failure only the reader close in
            // finally runs, wrapped in runCatching so a repeated close cannot throw out of run.
            reader.close()
            isr.close()
            fis.close()
            if (LogSettings.level != 0) Log.i(
                "PAS-${MetadataFileLoader::class.java.simpleName}",
                "Metadata loaded from file in background"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            runCatching { reader.close() }
        }
    }
}
