/*
 * Loads an OCR text-matching model into native code and matches cleaned text against it, returning
 * string and score pairs. An asset is always read as a flatbuffer, while a file is first tried as
 * a Java-serialized model and falls back to flatbuffer bytes. Serialized loading screens each
 * class name before resolving it, then flattens the vocabulary, matrix entries, weights and upcs
 * into lists for nativeInit. Every matchText call uses the handle held in nativePtr, which stays
 * -1 until a load succeeds.
 */
package ai.jalbevan.passiosdk.core.ocr

import ai.jalbevan.passiosdk.CacheFileUtils
import ai.jalbevan.passiosdk.PasLog
import android.content.Context
import android.util.Pair
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectStreamClass
import java.util.Locale

class KNNMatcher {

    /**
     * -1 means no native model is loaded, and isInitialized checks for exactly that value.
     */
    private var nativePtr: Long = -1
    private val nonLetterRegex = "[^a-z]".toRegex()
    private val spaceRegex = "\\s+".toRegex()
    /**
     * These are exact class names only, so other Number subclasses are rejected.
     */
    private val modelValueClasses = setOf(
        "java.lang.String",
        "java.lang.Number",
        "java.lang.Float",
        "java.lang.Integer",
        "java.lang.Long",
        "java.lang.Double",
        "java.util.ArrayList"
    )

    constructor(context: Context, assetPath: String) {
        val buffer = CacheFileUtils.readAssetToBuffer(context.assets, assetPath)
        initFromFlatbuffer(buffer.array())
    }

    constructor(file: File) {
        // A "jalbevan2" read that returns null ends in a NullPointerException from the !!, and any
        // other extension throws IllegalStateException.
        val bytes = when (file.extension) {
            "jalbevan2" -> CacheFileUtils.readFileBytesOrNull(file)!!
            "jalbevan" -> CacheFileUtils.readFileBytes(file)
            else -> throw IllegalStateException("No known ocr file extension: ${file.extension}")
        }
        // Fall back to the flatbuffer format when the bytes are not a serialized model
        if (!loadSerialized(bytes)) {
            initFromFlatbuffer(bytes)
        }
    }

    private fun initFromFlatbuffer(byte: ByteArray) {
        nativePtr = nativeInitFlatbuffer(byte)
    }

    private external fun nativeInitFlatbuffer(byte: ByteArray): Long

    private external fun nativeInit(
        vocabSize: Int,
        nEstimators: Int,
        values: List<Float>,
        vocab: List<Pair<String, Int>>,
        mat: List<Array<Float>>,
        upcs: List<String>
    ): Long

    private external fun nativeRunOCRMatcher(
        nativeObj: Long, input_str: String, prob_cutoff: Float
    ): Array<Pair<String, Float>>

    fun matchText(text: String): List<Pair<String, Float>> {
        var s = text.lowercase(Locale.ROOT)
        // The first regex already leaves only the letters a to z, so "Ab c-1\n" becomes "abc".
        s = s.replace(nonLetterRegex, "").replace("\\s+", "").replace("\n", "")

        // Input with fewer than 3 letters never reaches native code, and 0.35 is passed as the
        // prob_cutoff argument.
        return if (s.length < 3) emptyList()
        else nativeRunOCRMatcher(nativePtr, s, 0.35f).toList()
    }

    fun isInitialized() : Boolean = nativePtr != (-1).toLong()

    private fun isModelClass(name: String): Boolean {
        // A one-character element after the brackets, as in "[F", is a primitive array and is
        // accepted. Object arrays such as "[Ljava.lang.String;" are reduced to their element
        // class.
        val isArray = name.startsWith("[")
        val element = name.trimStart('[')
        if (isArray && element.length == 1) return true
        val className = if (isArray) element.removePrefix("L").removeSuffix(";") else name
        // This yields the enclosing class, so "x.JavaSerializer$OcrVectorizeModel" gives
        // "x.JavaSerializer", and that class and all its nested classes pass.
        val modelOwner = JavaSerializer.OcrVectorizeModel::class.java.name.substringBeforeLast('$')
        return className == modelOwner ||
                className.startsWith("$modelOwner$") ||
                className in modelValueClasses
    }

    fun loadSerialized(byte: ByteArray) : Boolean {
        var ois: ObjectInputStream? = null
        return try {
            ois = object : ObjectInputStream(ByteArrayInputStream(byte)) {
                override fun resolveClass(desc: ObjectStreamClass): Class<*> {
                    // The check runs before super.resolveClass, so unlisted classes are never
                    // loaded. InvalidClassException is an IOException, so it makes this method
                    // return false and the caller falls back to flatbuffer.
                    if (!isModelClass(desc.name)) {
                        throw InvalidClassException(desc.name, "Unexpected class in ocr model")
                    }
                    return super.resolveClass(desc)
                }
            }
            // A stream holding some other root object fails this cast and is handled by the
            // Exception branch.
            val model = ois.readObject() as JavaSerializer.OcrVectorizeModel
            val vocab = model.vocab.map {
                Pair(it.ngram, it.index)
            }
            val mat = model.matrix.map {
                // Each matrix entry becomes a three-Float row in the order r, c, v.
                Array(3) {i ->
                    when (i) {
                        0 -> it.r
                        1 -> it.c
                        else -> it.v
                    }
                }
            }
            val values = model.weights.toList()
            // vocabSize receives upcs.size and nEstimators receives weights.size.
            nativePtr = nativeInit(
                model.upcs.size,
                model.weights.size,
                values,
                vocab,
                mat,
                model.upcs.toList()
            )
            try {
                ois.close()
            } catch (e1: IOException) {
                PasLog.warn("KNNMatcher", e1.message ?: "")
            }
            // True is returned only after nativeInit has produced a handle, and a failure while
            // closing is only logged.
            true
        } catch (e: IOException) {
            PasLog.warn("KNNMatcher", e.message ?: "")
            try {
                ois?.close()
            } catch (e1: IOException) {
                PasLog.warn("KNNMatcher", e1.message ?: "")
            }
            false
        } catch (c: ClassNotFoundException) {
            PasLog.warn("KNNMatcher", c.message ?: "")
            try {
                ois?.close()
            } catch (e: IOException) {
                PasLog.warn("KNNMatcher", e.message ?: "")
            }
            false
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                ois?.close()
            } catch (e: IOException) {
                PasLog.warn("KNNMatcher", e.message ?: "")
            }
            false
        } catch (t: Throwable) {
            try {
                ois?.close()
            } catch (e: IOException) {
                PasLog.warn("KNNMatcher", e.message ?: "")
            }
            throw t
        }
    }
}
