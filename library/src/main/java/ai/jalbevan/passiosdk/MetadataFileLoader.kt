/*
 * Streams a JSON metadata file into a JalbevanMetadataCache when run as a Runnable. The top-level
 * object carries a hash, an array of labels that may have children, and a map of label icon URLs.
 * These fill the cache's metadataHash and its pendingFoods, pendingImages and pendingLabels maps,
 * and unknown keys are skipped. Exceptions raised while parsing are printed and swallowed, so the
 * cache may be left only partly filled.
 */
package ai.jalbevan.passiosdk

import android.util.JsonReader
import android.util.Log

import java.io.File
import java.io.InputStreamReader
import java.nio.charset.Charset

internal class MetadataFileLoader(val file: File, val target: JalbevanMetadataCache) : Runnable{

    override fun run() {
        // The file is opened outside the try, so a missing or unreadable file throws out of run
        // instead of reaching the catch.
        val inputStream = file.inputStream()
        val streamReader = InputStreamReader(inputStream, Charset.defaultCharset())
        val jsonReader = JsonReader(streamReader)
        try {
            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                // Top-level keys may come in any order. Each branch consumes exactly its own value
                // so the reader stays aligned on the next name.
                when (jsonReader.nextName()) {
                    "hash" -> target.metadataHash = jsonReader.nextString()
                    // The generation date is read but not kept
                    "generatedAt" -> jsonReader.nextString()
                    "labelNames" -> {
                        // Each array element is an object with labelname, displayName and an
                        // optional children array of objects with the same two fields.
                        jsonReader.beginArray()
                        while (jsonReader.hasNext()) {
                            jsonReader.beginObject()
                            // These reset for every label entry, so a field the entry omits keeps
                            // this default rather than an earlier entry's value.
                            var subName = ""
                            var subDisplayName = ""
                            val children = mutableListOf<Pair<String, String>>()
                            while (jsonReader.hasNext()) {
                                when (jsonReader.nextName()) {
                                    "labelname" -> subName = jsonReader.nextString()
                                    "displayName" -> subDisplayName = jsonReader.nextString()
                                    "children" -> {
                                        jsonReader.beginArray()
                                        while (jsonReader.hasNext()) {
                                            jsonReader.beginObject()
                                            var childName = ""
                                            var childDisplayName = ""
                                            while (jsonReader.hasNext()) {
                                                when (jsonReader.nextName()) {
                                                    "labelname" -> childName = jsonReader.nextString()
                                                    "displayName" -> childDisplayName =
                                                        jsonReader.nextString()
                                                    else -> jsonReader.skipValue()
                                                }
                                            }
                                            // A child is recorded even when it lacked labelname or
                                            // displayName, in which case it keeps the defaults set
                                            // just above.
                                            children.add(Pair(childName, childDisplayName))
                                            jsonReader.endObject()
                                        }
                                        jsonReader.endArray()
                                    }
                                    else -> jsonReader.skipValue()
                                }
                            }
                            // A label with children maps to its first child's name pair, and any
                            // further children go to pendingImages in order. For example, children
                            // a, b, c put a in pendingFoods and [b, c] in pendingImages. A
                            // repeated label name overwrites the earlier entry.
                            if (children.isNotEmpty()) {
                                target.pendingFoods[subName] = children.first()
                                if (children.size > 1) {
                                    target.pendingImages[subName] = children.filterIndexed() { n, _ -> n != 0 }
                                }
                            } else {
                                // Without children, the label maps to its own name and display
                                // name.
                                target.pendingFoods[subName] = Pair(subName, subDisplayName)
                            }
                            jsonReader.endObject()
                        }
                        jsonReader.endArray()
                    }
                    "labelIcons" -> {
                        jsonReader.beginObject()
                        while (jsonReader.hasNext()) {
                            val labelName = jsonReader.nextName()
                            // Icon values must be strings. Any other JSON type makes nextString
                            // throw, which ends the whole load through the catch.
                            val url = jsonReader.nextString()
                            target.pendingLabels[labelName] = url
                        }
                        jsonReader.endObject()
                    }
                    else -> jsonReader.skipValue()
                }
            }
            jsonReader.endObject()
            jsonReader.close()
            streamReader.close()
            inputStream.close()
            val tag = this::class.java.simpleName
            // The success message is logged only when CounterHolder.counter is nonzero.
            if (CounterHolder.counter != 0) {
                Log.i("PAS-$tag", "Metadata loaded from file in background")
            }
        } catch (e: Exception) {
           e.printStackTrace()
        } finally {
            // Runs after both success and a caught exception, so the reader and streams are closed
            // either way.
            jsonReader.close()
            streamReader.close()
            inputStream.close()
        }
    }
}
