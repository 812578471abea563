/*
 * Streams a metadata JSON file into a shared store, using JsonReader to take one token at a time
 * instead of loading the whole document. Label entries fill the store's pair and list maps, the
 * icon object fills its string map, and the hash is stored as it is read. Unknown keys at each
 * level are skipped, so the file can carry extra fields. A parse or I/O error prints its stack
 * trace and stops loading, and any entries written before it stay in the store.
 */
package ai.jalbevan.passiosdk

import android.util.JsonReader
import java.io.File
import java.io.FileInputStream
import java.nio.charset.Charset

internal class MetadataLoader(
    private val file: File,
    private val store: JalbevanMetadataStore
) : Runnable {

    override fun run() {
        val inputStream = FileInputStream(file)
        val inputStreamReader = inputStream.reader(Charset.defaultCharset())
        val reader = JsonReader(inputStreamReader)
        try {
            reader.beginObject()
            while (reader.hasNext()) {
                // Top-level keys can come in any order. Each branch reads exactly its own value,
                // so the reader is left on the next name.
                when (reader.nextName()) {
                    "labelNames" -> {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            reader.beginObject()
                            var labelName = ""
                            var displayName = ""
                            var children = mutableListOf<Pair<String, String>>()
                            while (reader.hasNext()) {
                                when (reader.nextName()) {
                                    "labelname" -> labelName = reader.nextString()
                                    "displayName" -> displayName = reader.nextString()
                                    "children" -> {
                                        reader.beginArray()
                                        while (reader.hasNext()) {
                                            reader.beginObject()
                                            var labelNameC = ""
                                            var displayNameC = ""
                                            while (reader.hasNext()) {
                                                when (reader.nextName()) {
                                                    "labelname" -> labelNameC = reader.nextString()
                                                    "displayName" -> displayNameC = reader.nextString()
                                                    else -> reader.skipValue()
                                                }
                                            }
                                            // A child that lacks either key is still added, with
                                            // that part left empty.
                                            children.add(labelNameC to displayNameC)
                                            reader.endObject()
                                        }
                                        reader.endArray()
                                    }
                                    else -> reader.skipValue()
                                }
                            }
                            // The first child is stored as the label's pair, any further children as its list
                            if (children.isNotEmpty()) {
                                val labels = children.first()
                                store.pairsByID[labelName] = labels
                                if (children.size > 1) {
                                    // For children [a, b, c], the pair map gets a and the list map
                                    // gets [b, c]. With one child, no list entry is written.
                                    store.listsByID[labelName] = children.filterIndexed { i, _ -> i != 0 }
                                }
                            } else {
                                // A label without children maps to its own name paired with its
                                // display name.
                                store.pairsByID[labelName] = labelName to displayName
                            }
                            reader.endObject()
                        }
                        reader.endArray()
                    }
                    "labelIcons" -> {
                        reader.beginObject()
                        while (reader.hasNext()) {
                            // labelIcons is a flat object keyed by label ID. Each value must be a
                            // string, because nextString fails on any other type.
                            val labelId = reader.nextName()
                            val labelValue = reader.nextString()
                            store.stringsByID[labelId] = labelValue
                        }
                        reader.endObject()
                    }
                    "generatedAt" -> {
                        // The timestamp is read and thrown away. The key only needs to be present
                        // for verifyReceiver to run.
                        reader.nextString()
                        store.verifyReceiver()
                    }
                    "hash" -> {
                        store.hash = reader.nextString()
                    }
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            reader.close()
            inputStreamReader.close()
            inputStream.close()
            SdkLogger.debug(this::class.java.simpleName, "Metadata loaded from file in background")
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            inputStream.close()
        }
    }
}
