/*
 * Loads an OCR text-matching model into native code and scores recognized text against it. Each
 * constructor gets the model bytes, from an asset or from a file picked by its extension. The file
 * constructor tries Java deserialization first and falls back to the flatbuffer loader. Both
 * loaders store the returned native handle in nativePtr, which matchText then uses. matchText
 * reduces the input to lowercase letters and asks the native matcher for string–score pairs.
 */
package ai.jalbevan.passiosdk.core.ocr

import ai.jalbevan.passiosdk.ModelFileReader
import android.content.Context
import android.util.Log
import android.util.Pair
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream

internal class KNNMatcher {

    /**
     * Stays -1 until loadSerializedModel or loadFlatbuffer assigns the native handle.
     */
    private var nativePtr: Long = -1

    constructor(context: Context, assetPath: String) {
        // Asset bytes go straight to the flatbuffer loader, with no serialized attempt.
        val buffer = ModelFileReader.loadAssetBuffer(context.assets, assetPath).array()
        this.loadFlatbuffer(buffer)
    }

    constructor(file: File) {

        val buffer: ByteArray? = when (file.extension) {
            "jalbevan" -> ModelFileReader.readJalbevan(file)
            "jalbevan2" -> ModelFileReader.readJalbevan2(file)
            else -> {
                // error() throws IllegalStateException, so an unknown extension makes construction
                // fail.
                error("No known ocr file extension: ${file.extension}")
            }
        }

        // Throws NullPointerException if the reader returned null.
        buffer!!
        // Fall back to the flatbuffer format when the bytes are not a serialized model
        if (!loadSerializedModel(buffer)) {
            loadFlatbuffer(buffer)
        }
    }

    private external fun nativeInit(
        ngramHashes: Int,
        vectorWidth: Int,
        norm: List<kotlin.Float>,
        vectorize: List<Pair<String, Int>>,
        svmCoeff: List<Array<Float>>,
        labels: List<String>,
    ): Long

    private external fun nativeInitFlatbuffer(
        vectorizeBytes: ByteArray
    ): Long

    private external fun nativeRunOCRMatcher(
        ptr: Long,
        candidateText: String,
        threshold: Float
    ): Array<Pair<String, Float>>

    private val whitespaceRegex = "\\s+".toRegex()
    private val nonLetterRegex = "[^a-z]".toRegex()

    fun matchText(searchText: String): List<Pair<String, Float>> {
        var search = searchText.lowercase()
        search = search.replace(nonLetterRegex, "").replace("\\s+", "").replace("\n", "")
        // For example, "Ab1c" becomes "abc" (length 3) and is matched, while "a-b" becomes "ab"
        // and yields an empty list without a native call.
        if (search.length < 3) return emptyList()

        // Results come back as the native array, converted to a list in the same order.
        val results = nativeRunOCRMatcher(nativePtr, search, 0.35F)
        return results.toList()
    }

    fun loadSerializedModel(serializedModelData: ByteArray): Boolean {
        var inputStream: ObjectInputStream? = null
        return try {
            val bis = ByteArrayInputStream(serializedModelData)
            inputStream = ObjectInputStream(bis)
            // Bytes that are not a Java serialization stream make the ObjectInputStream
            // constructor throw an IOException. Any other object type fails the cast. Both cases
            // return false, so the caller falls back to the flatbuffer loader.
            val model = inputStream.readObject() as JavaSerializer.OcrVectorizeModel

            val vectorizeVocab = model.vocab.map { Pair(it.ngram, it.index) }
            val coefficients = model.matrix.map { arrayOf(it.r, it.c, it.v) }

            nativePtr = nativeInit(
                model.upcs.size,
                model.weights.size,
                model.weights.toList(),
                vectorizeVocab,
                coefficients,
                model.upcs.toList()
            )
            true
        } catch (e: IOException) {
            Log.w("PAS-$TAG", e.message ?: "")
            false
        } catch (e: ClassNotFoundException) {
            Log.w("PAS-$TAG", e.message ?: "")
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            // Runs on every path; inputStream is still null if the stream could not be opened.
            closeInput(inputStream)
        }
    }

    fun loadFlatbuffer(flatBufferData: ByteArray) {
        nativePtr = nativeInitFlatbuffer(flatBufferData)
    }

    private fun closeInput(inputStream: ObjectInputStream?) {
        try {
            inputStream?.close()
        } catch (ex: IOException) {
            Log.w("PAS-$TAG", ex.message ?: "")
        }
    }

    companion object {
        private const val TAG = "KNNMatcher"
    }
}
