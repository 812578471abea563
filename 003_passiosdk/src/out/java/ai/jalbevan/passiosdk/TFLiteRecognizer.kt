/*
 * Holds what a TensorFlow Lite recognizer shares: the input buffers, which are sized from
 * inputSize, the normalization mean and std, and the Interpreter. The constructor sizes the
 * buffers. One of the load methods must then assign tfLite before subclasses use it. The loaders
 * differ in where the model bytes come from: plain or encrypted assets, files, or memory maps.
 * loadZipFile and loadEncryptedFile also run readMetadata, which may resize the buffers and
 * replace the mean and std.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.support.metadata.MetadataExtractor
import org.tensorflow.lite.support.metadata.schema.NormalizationOptions

/** Base class for image recognizers backed by a TensorFlow Lite interpreter.  */
internal abstract class TFLiteRecognizer<T : Any>(
        centered: Boolean,
        var inputSize: Size,
        var labels: List<String>,
        private val deadlineMillis: Long? = null,
        val quantized: Boolean = false
) {
    /**
     * Unset until a load method runs, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tfLite: Interpreter
    /**
     * Holds one frame at 3 channels per pixel, using 1 byte per channel when quantized and 4
     * otherwise; readMetadata replaces it together with intValues.
     */
    var inputBuffer: ByteBuffer
        private set
    var intValues: IntArray
        private set
    var imageStd: Float
    var imageMean: Float = 0f

    /**
     * Centered input gets mean 127.5 and std 127.5; otherwise the mean is 0 and the std is 1.
     */
    init {
        imageStd = if (centered) 127.5f else 1f
        if (centered) imageMean = 127.5f
        val numBytesPerChannel = if (quantized) 1 else 4
        inputBuffer = ByteBuffer.allocateDirect(1 * inputSize.width * inputSize.height * 3 * numBytesPerChannel)
        inputBuffer.order(ByteOrder.nativeOrder())
        intValues = IntArray(inputSize.width * inputSize.height)
    }

    /** Runs inference on a bitmap.  */
    abstract fun recognize(bitmap: Bitmap, ints: List<Any>? = null): T?





    fun resetImageMean() {
        imageMean = 0f
    }
    fun resetImageStd() {
        imageStd = 255f
    }

    /**
     * Decrypts the asset into a temporary file in the cache directory, copies that file into a
     * direct buffer, deletes it and builds the interpreter. Metadata is not read here, so the
     * constructor's sizes and normalization stay in place.
     */
    fun loadZippedAsset(context: Context, zipName: String){
        val inputStream = context.assets.open(zipName)
        val files = zipName.split(".")
        // Keeps the first two dot-separated parts, so "a.b.zip" becomes "a.b.jalbevan2". A name with
        // no dot throws.
        val unzippedFileName = "${files.get(0)}.${files.get(1)}.jalbevan2"
        val cacheDirPath = Filename.getTempDir(context)
        val cacheDir = File(cacheDirPath)
        // Создаем директорию, если она еще не существует
        cacheDir.mkdirs()
        val unZuippedFile = cacheDirPath+File.separator+unzippedFileName
        val outputStream = File(unZuippedFile)
        inputStream.use { AesDecryptor.getInstance().decryptStreamToFile(it,unZuippedFile, NativeUtils.getInstance().nativeGetKey1().toByteArray(),NativeUtils.getInstance().nativeGetKey2().toByteArray()) }
        val byteBuffer = readFileToDirectBuffer(outputStream)!!
        // The file is deleted only after its bytes are in memory, because the interpreter is built
        // from the buffer and not from the file.
        outputStream.delete()
        tfLite = Interpreter(byteBuffer, createOptions())
    }

    fun loadZipFile(zipFile: File){
        val byteBuffer = readFileToDirectBuffer(zipFile)!!
        // Rewinds so that both the metadata extractor and the interpreter see the model from its
        // first byte.
        byteBuffer.rewind()
        readMetadata(byteBuffer)
        tfLite = Interpreter(byteBuffer, createOptions())
    }
    fun loadEncryptedFile(modelFile: File){
        val inputStream = modelFile.inputStream()
        // Sizes the native buffer from the byte count that available() reports and from the two
        // keys.
        val outputSize = AesDecryptor.getInstance().getOutputSize(inputStream.available(),NativeUtils.getInstance().nativeGetKey1().toByteArray(),NativeUtils.getInstance().nativeGetKey2().toByteArray())
        val buffer = NativeByteBuffer(outputSize)
        inputStream.use { buffer.readStream(it) }
        // Decryption writes into outputBuffer starting at offset 4; directBuffer is then rewound
        // so that the metadata reader and the interpreter start at its beginning.
        buffer.outputBuffer.position(4)
        AesDecryptor.getInstance().decryptBuffer(buffer.directBuffer,buffer.outputBuffer,NativeUtils.getInstance().nativeGetKey1().toByteArray(),NativeUtils.getInstance().nativeGetKey2().toByteArray())
        buffer.directBuffer.rewind()
        readMetadata(buffer.directBuffer)
        tfLite = Interpreter(buffer.directBuffer, createOptions())
    }

    fun loadEncryptedAssetModel(context: Context, modelName: String){
        val inputStream = context.assets.open(modelName)
        val outputSize = AesDecryptor.getInstance().getOutputSize(inputStream.available(),NativeUtils.getInstance().nativeGetKey1().toByteArray(),NativeUtils.getInstance().nativeGetKey2().toByteArray())
        val buffer = NativeByteBuffer(outputSize)
        inputStream.use { buffer.readStream(it) }
        buffer.outputBuffer.position(4)
        AesDecryptor.getInstance().decryptBuffer(buffer.directBuffer,buffer.outputBuffer,NativeUtils.getInstance().nativeGetKey1().toByteArray(),NativeUtils.getInstance().nativeGetKey2().toByteArray())
        // Unlike loadEncryptedFile, this path neither rewinds the buffer nor reads metadata.
        tfLite = Interpreter(buffer.directBuffer, createOptions())
    }

    fun loadMappedFile(modelFile: File){
        val inputStream = modelFile.inputStream()
        // The mapping stays valid after use closes the stream and its channel.
        val mappedByteBuffer = inputStream.use { (it.channel.map(FileChannel.MapMode.READ_ONLY, 0, modelFile.length())) }
        tfLite = Interpreter(mappedByteBuffer, createOptions())
    }

    fun loadMappedAsset(context: Context, modelPath: String){
        val assetFileDescriptor = context.assets.openFd(modelPath)
        val inputStream = FileInputStream(assetFileDescriptor.fileDescriptor)
        val fileChannel = inputStream.channel
        val startOffset = assetFileDescriptor.startOffset
        val declaredLength = assetFileDescriptor.declaredLength
        // Maps only this asset's slice of the package file, from startOffset for declaredLength
        // bytes; the finally block closes the stream and the descriptor even if mapping throws.
        val mappedByteBuffer = try {
            fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength)
        } finally {
            inputStream.close()
            assetFileDescriptor.close()
        }
        tfLite = Interpreter(mappedByteBuffer, createOptions())
    }

    /**
     * Sets only the thread count. The deadline branch only logs, when deadlineMillis is null or
     * when MemoryUtils reports more than it, and the options are the same either way.
     */
    fun createOptions(): Interpreter.Options{
        val options = Interpreter.Options()
        options.setNumThreads(threadCount)

        if(deadlineMillis == null){
            PasLog.info(TFLiteRecognizer::class.java.simpleName,"Applied XNN Pack")
        }else{
            val availableMemory = MemoryUtils.getAvailableMemory()
            if(availableMemory > deadlineMillis)
            {
                PasLog.info(TFLiteRecognizer::class.java.simpleName,"Applied XNN Pack")
            }
        }

        return options
    }

    /**
     * Returns without changing anything when the model has no metadata or needs a newer parser.
     */
    fun readMetadata(modelBuffer: ByteBuffer){
        val metadataExtractor = MetadataExtractor(modelBuffer)
        if (!metadataExtractor.hasMetadata()) {
            // model does not have metadata
            return
        }

        if (!metadataExtractor.isMinimumParserVersionSatisfied()) {
            return
        }

        val inputShape = metadataExtractor.getInputTensorShape(0)!!
        // Index 2 of the first input shape is taken as width and index 1 as height. For example,
        // [1, 224, 224, 3] gives 224x224 and a float buffer of 224*224*3*4 = 602112 bytes.
        inputSize = Size(inputShape[2], inputShape[1])
        val numBytesPerChannel = if (quantized) 1 else 4
        inputBuffer = ByteBuffer.allocateDirect(1 * inputSize.width * inputSize.height * 3 * numBytesPerChannel)
        inputBuffer.order(ByteOrder.nativeOrder())
        intValues = IntArray(inputSize.width * inputSize.height)

        // Uses only the first std and mean of the first process unit. Without normalization
        // options the earlier values stay, even though the buffers have already been resized.
        val options = metadataExtractor.getInputTensorMetadata(0)?.processUnits(0)?.options(NormalizationOptions()) as? NormalizationOptions ?: return
        imageStd = options.std(0)
        imageMean = options.mean(0)
    }

    companion object {
        // Half of the available processors, or all of them when there is only one
        private val numThreads = lazy {
            // Computed once, on the first read of threadCount: 8 processors give 4 threads and 1
            // processor gives 1.
            val processorCount = Runtime.getRuntime().availableProcessors()
            if (processorCount <= 1) {
                processorCount
            } else {
                processorCount / 2
            }
        }

        val threadCount: Int
            get() = numThreads.value
    }
}
