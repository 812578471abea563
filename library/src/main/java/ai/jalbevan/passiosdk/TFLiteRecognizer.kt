/*
 * Base for TensorFlow Lite recognizers that hold an interpreter, plus the input buffer and
 * normalization values that subclasses use in recognize. One of the load methods must run first to
 * set interpreter. They either map a plain model from a file or asset, or decrypt an AES-encrypted
 * model from an asset or file. Loads that read model metadata can replace inputSize, imageMean and
 * imageStd, and can reallocate inputBuffer and pixelValues. Read those fields only after loading.
 * Every interpreter built here gets its options from createOptions.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.util.Size
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.Channels
import java.nio.channels.FileChannel
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.support.metadata.MetadataExtractor
import org.tensorflow.lite.support.metadata.schema.NormalizationOptions

abstract class TFLiteRecognizer(
    useFlatModel: Boolean,
    inputSize: Size,
    val labels: List<String>,
    val minFreeMemory: Long? = null,
    quantized: Boolean = false,
) {

    companion object {
        /**
         * Created once, on first use, and shared by every instance through createOptions.
         */
        private val defaultThreadCount by lazy { ProcessorCountProvider() }
    }
    @JvmField
    var inputSize: Size = inputSize
    /**
     * With (value - mean) / std, a mean and std of 127.5 map 0..255 to -1..1. A mean of 0 and std
     * of 1 leave values unchanged. readMetadata can overwrite both.
     */
    var imageStd = if (useFlatModel) 127.5f else 1.0f
    var imageMean = if (useFlatModel) 127.5f else 0.0f

    val quantized: Boolean = quantized

    /**
     * Holds one image with three channels per pixel. readMetadata resizes it when the model's
     * input size differs.
     */
    var inputBuffer: ByteBuffer

    var pixelValues: IntArray

     init {
        // Quantized models take one byte per channel and float models take four. For a 224x224
        // float input this is 224*224*3*4 = 602,112 bytes.
        val numBytesPerChannel = if (quantized) 1 else 4
        inputBuffer =
            ByteBuffer.allocateDirect(1 * inputSize.width * inputSize.height * 3 * numBytesPerChannel)
        // Native order makes multi-byte values land in the layout the interpreter expects.
        inputBuffer.order(ByteOrder.nativeOrder())
        pixelValues = IntArray(inputSize.width * inputSize.height)
    }

    /**
     * Set by whichever load method runs. Reading it before any load throws
     * UninitializedPropertyAccessException.
     */
    lateinit var interpreter: Interpreter

    abstract fun recognize(image: Bitmap, labels: List<*>?): Any

    @Suppress("unused")
    fun loadModelFile(modelFile: File) {
        val fileStream = FileInputStream(modelFile)
        val fileChannel = fileStream.channel
        val startOffset = 0L
        val declaredLength = modelFile.length()

        // The read-only mapping covers the whole file and stays valid after use closes the stream.
        val byteBuffer = fileStream.use { fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength) }

        interpreter = Interpreter(byteBuffer, createOptions())
    }

    /**
     * Decrypts the asset into a temporary cache file, reads that file into a buffer, deletes it,
     * then builds interpreter. No metadata is read on this path.
     */
    fun loadEncryptedAssetViaCache(context: Context, zipName: String) {
        val inputStream = context.assets.open(zipName)

        // Needs at least two dot-separated parts. The first two are kept with a jalbevan2 extension,
        // so "a.b.zip" becomes "a.b.jalbevan2".
        val split = zipName.split(".")
        val name = "${split[0]}.${split[1]}.jalbevan2"

        val s = File.separator
        val directory =
            "${context.cacheDir.absolutePath}${s}jalbevan${s}Nutrition${s}temp"
        // mkdirs returns false when the directory already exists. That result is ignored.
        File(directory).mkdirs()
        val path = directory + s + name

        val service = ServiceAccess.get()
        // The cipher must be initialized before the CipherInputStream below uses it for the copy.
        service.getCipher()
            .init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(NativeUtilsAccess.getNativeUtils().nativeGetKey1().toByteArray(charset = Charsets.UTF_8), "AES"),
                IvParameterSpec(NativeUtilsAccess.getNativeUtils().nativeGetKey1().toByteArray(charset = Charsets.UTF_8))
            )

        var outputStream: FileOutputStream? = null
        var cipherInputStream: CipherInputStream? = null
        // Copy errors are printed and rethrown, and the partly written file is removed.
        try {
            outputStream = FileOutputStream(path)
            cipherInputStream = CipherInputStream(inputStream, service.getCipher())

            // Copies in 4096-byte chunks. CipherInputStream finishes the cipher when the input
            // ends.
            cipherInputStream.copyTo(outputStream, 4096)
        } catch (e: IOException) {
            e.printStackTrace()
            File(path).delete()
            throw e
        } finally {
            outputStream?.flush()
            outputStream?.close()
            // If the CipherInputStream was never created, the asset stream is closed directly.
            // Otherwise closing the wrapper also closes the asset stream.
            cipherInputStream?.close() ?: inputStream.close()
        }

        val file = File(path)
        val fileBuffer = readFileToBuffer(file)!!
        // The decrypted file stays on disk only until it has been read into the buffer.
        file.delete()
        interpreter = Interpreter(fileBuffer, createOptions())
    }

    /**
     * Reads the whole encrypted file into one buffer, decrypts it with a freshly initialized
     * cipher, and reads metadata from the result before building interpreter.
     */
    fun loadEncryptedFile(modelFile: File) {
        val inputStream = FileInputStream(modelFile)
        // available() on this stream is taken as the ciphertext length.
        val size: Int = inputStream.available()

        val service = ServiceAccess.get()
        service.getCipher()
            .init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(NativeUtilsAccess.getNativeUtils().nativeGetKey1().toByteArray(charset = Charsets.UTF_8), "AES"),
                IvParameterSpec(NativeUtilsAccess.getNativeUtils().nativeGetKey2().toByteArray(charset = Charsets.UTF_8))
            )

        // getOutputSize gives a size large enough for the decrypted result of size input bytes.
        // The ciphertext is first read into this same buffer.
        val outputBuffer = ByteBuffer.allocateDirect(service.getCipher().getOutputSize(size))
        outputBuffer.order(ByteOrder.nativeOrder())
        val inputChannel = Channels.newChannel(inputStream)
        inputChannel.use { it.read(outputBuffer) }
        outputBuffer.rewind()
        val wrapBuffer = ByteBuffer.wrap(outputBuffer.array())
        // Decrypted bytes are written through this view starting at offset 4, while doFinal reads
        // the input from outputBuffer.
        wrapBuffer.position(4)

        val service2 = ServiceAccess.get()
        // The cipher is initialized again so that doFinal starts from a fresh state.
        service2.getCipher()
            .init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(NativeUtilsAccess.getNativeUtils().nativeGetKey1().toByteArray(charset = Charsets.UTF_8), "AES"),
                IvParameterSpec(NativeUtilsAccess.getNativeUtils().nativeGetKey2().toByteArray(charset = Charsets.UTF_8))
            )

        service2.getCipher().doFinal(outputBuffer, wrapBuffer)
        // Rewound so that both readMetadata and Interpreter start at the first byte.
        outputBuffer.rewind()

        readMetadata(outputBuffer)
        interpreter = Interpreter(outputBuffer, createOptions())
    }

    /**
     * Follows the same decrypt steps as loadEncryptedFile but reads from an asset and skips
     * readMetadata. inputSize and normalization therefore keep their constructor values.
     */
    fun loadEncryptedAsset(context: Context, modelName: String) {
        val inputStream = context.assets.open(modelName)

        val service = ServiceAccess.get()
        service.getCipher()
            .init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(NativeUtilsAccess.getNativeUtils().nativeGetKey1().toByteArray(charset = Charsets.UTF_8), "AES"),
                IvParameterSpec(NativeUtilsAccess.getNativeUtils().nativeGetKey2().toByteArray(charset = Charsets.UTF_8))
            )

        val outputBuffer = ByteBuffer.allocateDirect(service.getCipher().getOutputSize(inputStream.available()))
        outputBuffer.order(ByteOrder.nativeOrder())

        Channels.newChannel(inputStream).use { it.read(outputBuffer) }
        outputBuffer.rewind()
        val wrapBuffer = ByteBuffer.wrap(outputBuffer.array())
        wrapBuffer.position(4)

        val service2 = ServiceAccess.get()
        service2.getCipher()
            .init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(NativeUtilsAccess.getNativeUtils().nativeGetKey1().toByteArray(charset = Charsets.UTF_8), "AES"),
                IvParameterSpec(NativeUtilsAccess.getNativeUtils().nativeGetKey2().toByteArray(charset = Charsets.UTF_8))
            )

        service2.getCipher().doFinal(outputBuffer, wrapBuffer)
        interpreter = Interpreter(outputBuffer, createOptions())
    }


    /**
     * Memory-maps the asset straight from the APK. openFd only works for assets stored
     * uncompressed.
     */
    fun loadModelFromAssets(context: Context, modelPath: String) {
        val fileDescriptor = context.assets.openFd(modelPath)
        val inputStream = FileInputStream(fileDescriptor.fileDescriptor)
        val fileChannel = inputStream.channel
        // startOffset and declaredLength locate the asset's bytes inside the file that the
        // descriptor points to.
        val startOffset = fileDescriptor.startOffset
        val declaredLength = fileDescriptor.declaredLength
        val fileBuffer = fileDescriptor.use {
            inputStream.use { fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength) }
        }
        interpreter = Interpreter(fileBuffer, createOptions())
    }

    /**
     * Takes input size and normalization from the metadata of a model already in memory; the
     * caller then builds interpreter from the same buffer, so its position is left at 0.
     */
    fun loadModel(modelBuffer: ByteBuffer) {
        readMetadata(modelBuffer)
        modelBuffer.rewind()
    }

    /**
     * Sets only the thread count on the options. minFreeMemory and CounterHolder.counter affect
     * nothing but the log line.
     */
    fun createOptions(): Interpreter.Options {
        val options = Interpreter.Options()
        options.setNumThreads(defaultThreadCount)
        if (minFreeMemory != null) {
            val runtime = Runtime.getRuntime()
            // A collection is requested first so that collectable garbage is not counted as used.
            runtime.gc()
            val maxMemory = runtime.maxMemory()
            val usedMemory = runtime.totalMemory()
            // Free heap is max minus total plus free. For example, max 512 MB, total 200 MB and
            // free 50 MB give 362 MB.
            val freeMem = maxMemory - usedMemory + runtime.freeMemory()
            if (freeMem > minFreeMemory) {
                if (CounterHolder.counter != 0) {
                    Log.i("PAS-" + TFLiteRecognizer::class.java.simpleName, "Applied XNN Pack")
                }
            }
        } else {
            if (CounterHolder.counter != 0) {
                Log.i("PAS-" + TFLiteRecognizer::class.java.simpleName, "Applied XNN Pack")
            }
        }
        return options
    }

    fun isQuantized(): Boolean {
        return quantized
    }

    fun readMetadata(outputBuffer: ByteBuffer) {
        val extractor = MetadataExtractor(outputBuffer)
        // Without metadata, or with too old a parser version, inputSize and normalization are left
        // unchanged.
        if (!extractor.hasMetadata() || !extractor.isMinimumParserVersionSatisfied) {
            return
        }
        val inputShape = extractor.getInputTensorShape(0)!!
        // The shape is read as [batch, height, width, channels]. For example, [1, 192, 256, 3]
        // gives width 256 and height 192.
        inputSize = Size(inputShape[2], inputShape[1])
        // Buffers are reallocated only when the pixel count changes, because their sizes depend
        // only on that count.
        if (inputSize.width * inputSize.height != pixelValues.size) {
            inputBuffer = ByteBuffer.allocateDirect(
                inputSize.width * inputSize.height * 3 * (if (quantized) 1 else 4))
            inputBuffer.order(ByteOrder.nativeOrder())
            pixelValues = IntArray(inputSize.width * inputSize.height)
        }

        val inputTensorMetadata = extractor.getInputTensorMetadata(0)
        val normalizationUnit = inputTensorMetadata?.processUnits(0)
        val normalizationOptions =
            normalizationUnit?.options(NormalizationOptions()) as? NormalizationOptions
        // Only the first mean and std values are taken, and they replace the values used for every
        // channel.
        normalizationOptions?.let {
            imageStd = it.std(0)
            imageMean = it.mean(0)
        }
    }
}
