/*
 * Loads an OCR matching model into native code and matches recognized text against it. The File
 * constructor picks a reader by extension. It first tries to read the bytes as a Java-serialized
 * vectorize model limited to an allow-list of classes, and passes its vocab, matrix entries,
 * weights and UPCs to nativeInit. If that fails, the same bytes go to the flatbuffer initializer.
 * The asset constructor goes straight to flatbuffer. Either path stores the native handle in
 * nativePtr, which matchText passes to the native matcher.
 */
package ai.jalbevan.passiosdk.core.ocr

import ai.jalbevan.passiosdk.FileUtils
import ai.jalbevan.passiosdk.Logger

import android.content.Context
import android.util.Pair

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectStreamClass

internal class KNNMatcher {

    /**
     * -1 means no model is loaded; isInitialized compares against it.
     */
    private var nativePtr: Long = -1
    private val whitespaceRegex = "\\s+".toRegex()
    private val nonLetterPattern = "[^a-z]".toRegex()

    /**
     * Lowercasing and then keeping only a-z removes digits, spaces and newlines, e.g. "Ab 12c\nD"
     * becomes "abcd". That result is matched with a chunk similarity threshold of 0.35.
     */
    internal fun matchText(text: String) : List<Pair<String, Float>> {
        // the second step removes the literal text "\s+", not whitespace
        val cleanedText = text.lowercase()
            .replace(nonLetterPattern, "")
            .replace("\\s+", "")
            .replace("\n","")
        // Short input skips the native call, e.g. "A1b" cleans to "ab" (length 2) and gives an
        // empty list.
        if (cleanedText.length < 3) return emptyList()
        return nativeRunOCRMatcher(nativePtr, cleanedText, 0.35f).toList()
    }

    private external fun nativeInitFlatbuffer(serializedModel: ByteArray) : Long

    private external fun nativeInit(m: Int, n: Int, weights: List<Float>, vocab: List<Pair<String, Int>>, matrix: List<Array<Float>>, upcs: List<String>) : Long

    private external fun nativeRunOCRMatcher(
        nativePtr: Long,
        text: String,
        chunkSimilarityThreshold: Float
    ) : Array<Pair<String, Float>>

    constructor(file: File) {
        // A null result from readFileContents throws through !!; an unknown extension throws
        // IllegalStateException.
        val serializedModel = when (file.extension) {
            "jalbevan2" -> {
                FileUtils.readFileContents(file)!!
            }
            "jalbevan" -> {
                FileUtils.readFileBytes(file)
            }
            else -> {
                throw IllegalStateException("No known ocr file extension: ${file.extension}")
            }
        }
        // A failed serialized parse is not fatal: loadSerialized returns false and the bytes are
        // retried as a flatbuffer.
        val isSuccessLoadSerialized = loadSerialized(serializedModel)
        if (!isSuccessLoadSerialized) {
            initFlatbuffer(serializedModel)
        }
    }

    private fun loadSerialized(serializedModel: ByteArray) : Boolean {
        var ois: ObjectInputStream? = null
        try {
            // Each class is checked before it is resolved. A rejected one throws
            // InvalidClassException, which is an IOException, so the catch below logs it and false
            // is returned.
            ois = object : ObjectInputStream(ByteArrayInputStream(serializedModel)) {
                override fun resolveClass(desc: ObjectStreamClass): Class<*> {
                    if (!isAllowedModelClass(desc.name)) {
                        throw InvalidClassException(desc.name, "Unexpected class in ocr model")
                    }
                    return super.resolveClass(desc)
                }
            }
            // A wrong object type throws ClassCastException, which the generic Exception branch
            // catches.
            val m = ois.readObject() as JavaSerializer.OcrVectorizeModel
            val vocab = m.vocab.map { Pair(it.ngram, it.index) }
            // Each matrix entry becomes a three-element Float array of r, c and v.
            val matrix = m.matrix.map { arrayOf(it.r, it.c, it.v) }
            val upcs = m.upcs
            // The first size argument is the UPC count and the second is the weight count.
            nativePtr = nativeInit(upcs.size, m.weights.size, m.weights.toList(), vocab, matrix, upcs.toList())
            return true
        } catch (e:IOException) {
            Logger.e("KNNMatcher", e.message ?: "")
        }
        catch (e:ClassNotFoundException) {
            Logger.e("KNNMatcher", e.message ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on success and on failure; ois stays null if the stream constructor itself
            // threw.
            ois?.let { closeStream(it) }
        }
        return false
    }

    /**
     * Array names are unwrapped first. "[I" trims to "I", length 1, a primitive array, and is
     * allowed. "[Ljava.lang.String;" becomes "java.lang.String". Nested classes of JavaSerializer
     * pass through the "$" prefix check.
     */
    private fun isAllowedModelClass(name: String): Boolean {
        var className = name
        if (className.startsWith("[")) {
            className = className.trimStart('[')
            if (className.length == 1) return true
            if (className.startsWith("L") && className.endsWith(";")) {
                className = className.substring(1, className.length - 1)
            }
        }
        val modelBase = JavaSerializer::class.java.name
        return className == modelBase ||
            className.startsWith("$modelBase$") ||
            className in setOf(
                "java.lang.String",
                "java.lang.Number",
                "java.lang.Integer",
                "java.lang.Float",
                "java.util.ArrayList",
                "java.util.Arrays\$ArrayList"
            )
    }

    private fun closeStream(ois: ObjectInputStream) {
        try {
            ois.close()
        } catch (e:IOException) {
            Logger.e("KNNMatcher", e.message ?: "")
        }
    }

    /**
     * Asset models are always read as flatbuffers; the serialized format is never tried here.
     */
    constructor(context: Context, assetPath: String) {
        val serializedModel = FileUtils.readAssetToBuffer(context.assets, assetPath).array()
        initFlatbuffer(serializedModel)
    }

    private fun initFlatbuffer(serializedModel: ByteArray) {
        nativePtr = nativeInitFlatbuffer(serializedModel)
    }

    val isInitialized: Boolean
        get() = nativePtr != -1.toLong()
}
