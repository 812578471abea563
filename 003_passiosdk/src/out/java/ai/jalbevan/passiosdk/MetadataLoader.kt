/*
 * Reads a JSON metadata file on whatever thread runs this Runnable and writes its fields into the
 * shared MetadataCache as they are parsed. The top-level object is streamed with JsonReader:
 * "generatedAt" only touches the cache, "hash" is stored directly, "labelNames" builds
 * label-to-display-name pairs and child lists, and "labelIcons" fills a name-to-string map.
 * Unknown keys are skipped, so extra fields in the file do not stop parsing.
 */
package ai.jalbevan.passiosdk

import android.util.JsonReader
import java.io.File
import java.nio.charset.Charset

class MetadataLoader(val file:File, val store:MetadataCache):Runnable {
    override fun run() {
        // These are opened before the try block, so an exception from opening the file escapes
        // run() instead of being caught below.
        val ins = file.inputStream()
        val isr = ins.reader(Charset.defaultCharset())
        val jr = JsonReader(isr)
        try {
            jr.beginObject()
            while (jr.hasNext()) {
                when (jr.nextName()) {
                    "generatedAt" -> {
                        // The timestamp value is read only to advance the reader; the cache is
                        // touched without it.
                        jr.nextString() //consume
                        store.touch()
                    }

                    "hash" -> store.hash = jr.nextString()
                    "labelNames" -> {
                        jr.beginArray()
                        while (jr.hasNext()) {
                            jr.beginObject()
                            // Keys missing from an entry leave these as empty strings, so an entry
                            // without "labelname" is stored under the "" key.
                            var displayName = ""
                            var labelName = ""
                            var children = mutableListOf<Pair<String,String>>()
                            while (jr.hasNext()) {
                                when (jr.nextName()) {
                                    "displayName" -> displayName = jr.nextString()
                                    "labelname" -> labelName = jr.nextString()
                                    "children" -> {
                                        jr.beginArray()
                                        while (jr.hasNext()) {
                                            jr.beginObject()
                                            // These shadow the outer variables; each child becomes
                                            // a (labelname, displayName) pair.
                                            var displayName = ""
                                            var labelName = ""
                                            while(jr.hasNext()) {
                                                when(jr.nextName()) {
                                                    "displayName" -> displayName = jr.nextString()
                                                    "labelname" -> labelName = jr.nextString()
                                                    else -> jr.skipValue()
                                                }
                                            }
                                            children.add(Pair(labelName, displayName))

                                            jr.endObject()
                                        }
                                        jr.endArray()
                                    }
                                    else->jr.skipValue()
                                }
                            }
                            // Without children, the label maps to itself. With three children, the
                            // first child's pair is stored here and the other two go into
                            // labelNamesByJalbevanId.
                            if(children.isEmpty()){
                                store.pairsByJalbevanId[labelName] = Pair(labelName,displayName)
                            } else {
                                store.pairsByJalbevanId[labelName]= children.first()
                                if(children.size>1){
                                    val others = children.drop(1).map { it }
                                    store.labelNamesByJalbevanId[labelName] = others.toMutableList()
                                }
                            }
                            jr.endObject()
                        }
                        jr.endArray()
                    }
                    "labelIcons" -> {
                        jr.beginObject()
                        while (jr.hasNext()) {
                            // Each value in "labelIcons" must be a string; any other type throws
                            // and ends the load.
                            store.hashByJalbevanId.put(jr.nextName(),jr.nextString())
                        }
                        jr.endObject()
                    }
                    else -> jr.skipValue()
                }
            }
            jr.endObject()
            jr.close()
            isr.close()
            ins.close()
            PasLog.info(MetadataLoader::class.java.simpleName,"Metadata loaded from file in background")
        } catch (e: Exception) {
            // A parse error is only printed. Entries already written to the store stay there.
            e.printStackTrace()
        } finally {
            try {
                jr.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
