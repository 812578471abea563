/*
 * Base for TensorFlow Lite recognizers. Subclasses implement infer, while this class owns the
 * interpreter, a direct input buffer, a pixel array and the scale and mean used for normalization.
 * One of the load methods must run before the interpreter is used, since it is lateinit. The load
 * methods differ in source and preparation: one decrypts an asset to a temporary file, one reads a
 * plain file, two decrypt into a native buffer, and two memory-map a file or asset. Only
 * loadModelFile and loadEncryptedModelFile read model metadata, which can replace inputSize, scale
 * and mean; inputBuffer and pixels keep the sizes set from the constructor's inputSize.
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

abstract class TFLiteRecognizer<T>(
    useMeanStandardFormat: Boolean,
    inputSize: Size,
    labels: List<String>,
    val xnnPackTimeLimit: Long? = null,
    val quantized: Boolean = false
) {

  var inputSize: Size = inputSize

  val labels: List<String>

  lateinit var interpreter: Interpreter

  /**
   * Holds one image of width×height×3 channels; a 224×224 float model needs 224*224*3*4 = 602112
   * bytes, and a quantized one needs 150528.
   */
  val inputBuffer: ByteBuffer

  val pixels: IntArray

  /**
   * Defaults are 127.5 and 127.5 in mean-standard format, and 1 and 0 otherwise; readMetadata
   * overwrites both with the model's std and mean.
   */
  var scale: Float = if (useMeanStandardFormat) 127.5f else 1.0f

  var mean: Float = if (useMeanStandardFormat) 127.5f else 0.0f

  /**
   * Leaves mean unchanged; call clearMean as well to get scale 255 with mean 0.
   */
  fun setScaleToByteRange() {
    scale = 255.0f
  }

  fun clearMean() {
    mean = 0f
  }

  init {
    this.labels = labels
    val bytesPerChannel = if (quantized) 1 else 4
    val byteBuffer =
        ByteBuffer.allocateDirect(1 * inputSize.width * inputSize.height * 3 * bytesPerChannel)
    inputBuffer = byteBuffer
    // Direct buffers start big-endian, so the order is switched to the device's native order
    // before anything is written.
    inputBuffer.order(ByteOrder.nativeOrder())
    pixels = IntArray(inputSize.width * inputSize.height)
  }

  fun loadZippedModel(context: Context, zipName: String) {
    val stream = context.assets.open(zipName)
    val modelNames = zipName.split(".")
    // Keeps the first two dot-separated parts, so "a.b.zip" becomes "a.b.jalbevan2"; a name without
    // a dot throws.
    val outputModelFileName = "${modelNames[0]}.${modelNames[1]}.jalbevan2"
    // The decrypted copy is written into the cache temp dir, which is created first if it is
    // missing.
    val outPath = CachePaths.tempDir(context)
    File(outPath).mkdirs()
    val fileName = "$outPath${File.separator}$outputModelFileName"
    FileDecryptor.getInstance().decryptStreamToFile(stream, fileName, NativeUtils.getInstance().nativeGetKey1().toByteArray(Charsets.UTF_8), NativeUtils.getInstance().nativeGetKey2().toByteArray(Charsets.UTF_8))
    stream.close()
    // Throws a NullPointerException if the loader returns null; this path reads no metadata, so
    // inputSize, scale and mean keep their constructor values.
    val buffer = FileUtils.loadModelBuffer(File(fileName))!!
    // Removes the decrypted copy once its contents are in the buffer.
    File(fileName).delete()
    val opts = createInterpreterOptions()
    interpreter = Interpreter(buffer, opts)
  }

  fun loadModelFile(zipFile: File) {
    val buffer = FileUtils.loadModelBuffer(zipFile)!!
    // Rewinds so metadata parsing starts at offset 0.
    buffer.rewind()
    readMetadata(buffer)
    interpreter = Interpreter(buffer, createInterpreterOptions())
  }

  fun loadEncryptedModelFile(modelFile: File) {
    val inputStream = FileInputStream(modelFile)
    // The decrypted size is derived from the stream's available byte count, which for a freshly
    // opened file stream is the file length.
    val dataSize = FileDecryptor.getInstance().getOutputSize(inputStream.available(), NativeUtils.getInstance().nativeGetKey1().toByteArray(Charsets.UTF_8), NativeUtils.getInstance().nativeGetKey2().toByteArray(Charsets.UTF_8))
    val encryptedBuffer = NativeBufferReader(dataSize)
    encryptedBuffer.readStream(inputStream)
    inputStream.close()
    // Decryption reads the loaded data from byte 4 onward.
    encryptedBuffer.inputBuffer.position(4)
    FileDecryptor.getInstance().decryptBuffer(encryptedBuffer.outputBuffer, encryptedBuffer.inputBuffer, NativeUtils.getInstance().nativeGetKey1().toByteArray(Charsets.UTF_8), NativeUtils.getInstance().nativeGetKey2().toByteArray(Charsets.UTF_8))
    // Rewinds the decrypted buffer so both the metadata parser and the interpreter read it from
    // the start.
    encryptedBuffer.outputBuffer.rewind()
    readMetadata(encryptedBuffer.outputBuffer)
    val interpreter = Interpreter(encryptedBuffer.outputBuffer, createInterpreterOptions())
    this.interpreter = interpreter
  }

  /**
   * Same decryption as loadEncryptedModelFile, but from an asset and without reading metadata, so
   * inputSize, scale and mean stay unchanged.
   */
  fun loadEncryptedAssetModel(context: Context, modelName: String) {
    val inputStream = context.assets.open(modelName)
    val dataSize = FileDecryptor.getInstance().getOutputSize(inputStream.available(), NativeUtils.getInstance().nativeGetKey1().toByteArray(Charsets.UTF_8), NativeUtils.getInstance().nativeGetKey2().toByteArray(Charsets.UTF_8))
    val encryptedBuffer = NativeBufferReader(dataSize)
    encryptedBuffer.readStream(inputStream)
    inputStream.close()
    encryptedBuffer.inputBuffer.position(4)
    FileDecryptor.getInstance().decryptBuffer(encryptedBuffer.outputBuffer, encryptedBuffer.inputBuffer, NativeUtils.getInstance().nativeGetKey1().toByteArray(Charsets.UTF_8), NativeUtils.getInstance().nativeGetKey2().toByteArray(Charsets.UTF_8))
    encryptedBuffer.outputBuffer.rewind()
    interpreter = Interpreter(encryptedBuffer.outputBuffer, createInterpreterOptions())
  }

  fun loadMappedModelFile(modelFile: File) {
    // use closes the stream, and a mapped region stays valid after its channel is closed.
    val buffer = FileInputStream(modelFile).use { it.channel.map(FileChannel.MapMode.READ_ONLY, 0, modelFile.length()) }
    interpreter = Interpreter(buffer, createInterpreterOptions())
  }

  /**
   * openFd works only for assets stored uncompressed; startOffset and declaredLength locate the
   * model inside the package.
   */
  fun loadAssetModel(context: Context, modelPath: String) {
    val assetFileDescriptor = context.assets.openFd(modelPath)
    val fileInputStream = FileInputStream(assetFileDescriptor.fileDescriptor)
    val buffer = fileInputStream.channel.map(FileChannel.MapMode.READ_ONLY, assetFileDescriptor.startOffset, assetFileDescriptor.declaredLength)
    fileInputStream.close()
    assetFileDescriptor.close()
    interpreter = Interpreter(buffer, createInterpreterOptions())
  }

  abstract fun infer(image: Bitmap, options: List<*>? = null): T

  fun createInterpreterOptions(): Interpreter.Options {
    val options = Interpreter.Options()
    options.setNumThreads(threadCount())
    if (xnnPackTimeLimit == null) {
      SdkLogger.log(tag = TFLiteRecognizer::class.java.simpleName, message = "Applied XNN Pack")
    } else if (MemoryProbe.availableMemory() > xnnPackTimeLimit) {
      SdkLogger.log(tag = TFLiteRecognizer::class.java.simpleName, message = "Applied XNN Pack")
    }
    return options
  }

  /**
   * Returns without changes when the model has no metadata or needs a newer parser.
   */
  fun readMetadata(buffer: ByteBuffer) {
    val metadataExtractor = MetadataExtractor(buffer)
    if (!metadataExtractor.hasMetadata())
      return
    if (!metadataExtractor.isMinimumParserVersionSatisfied())
      return

    val shape = metadataExtractor.getInputTensorShape(0)!!
    // Takes shape[1] as width and shape[2] as height, so a [1, 224, 224, 3] shape gives a 224×224
    // size.
    inputSize = Size(shape[1], shape[2])
    // Only the first process unit of input 0 is checked, and only channel 0 of std and mean is
    // used; without NormalizationOptions, scale and mean stay as they were.
    val options = metadataExtractor.getInputTensorMetadata(0)?.processUnits(0)?.options(NormalizationOptions()) as? NormalizationOptions
    options?.let {
      scale = it.std(0)
      mean = it.mean(0)
    }
  }

  companion object{
    private val threadCount by lazy {
      // Uses half the cores when there is more than one, with integer division: 8 gives 4, 3 gives
      // 1, and 1 stays 1.
      val cpuCount = Runtime.getRuntime().availableProcessors()
      val threads = when {
        cpuCount > 1 -> cpuCount / 2
        else -> cpuCount
      }
      threads
    }

    fun threadCount() = threadCount
  }
}
