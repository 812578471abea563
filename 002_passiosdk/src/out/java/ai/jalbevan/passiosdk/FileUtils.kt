/*
 * Static helpers for moving bytes between app assets, the cache directory, plain files and
 * buffers. Copies go through writeViaTempFile, which lets a callback fill a sibling .ptmp file and
 * renames it into place only when the callback reports success; copyFile and copyFileToFolder both
 * supply such a callback. saveBitmapToCache and loadCachedBitmap share the layout
 * cacheDir/rootFolder/fileName, so a bitmap saved under a name is read back with the same two
 * arguments. Each reader opens and closes its own streams per call, and the object holds no state
 * between calls.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

object FileUtils {

    /**
     * Copies the asset into memory in 1024-byte chunks and wraps the result, so the returned heap
     * buffer has position 0 and a limit equal to the asset size.
     */
    @Throws(IOException::class)
    fun readAssetToBuffer(assetManager: AssetManager, fileName :String) : ByteBuffer {
        val input = assetManager.open(fileName)
        val buffer = ByteArray(1024)
        var bytesRead : Int = 0
        val output = ByteArrayOutputStream()
        do {
            bytesRead = input.read(buffer)
            if (bytesRead != -1) {
                output.write(buffer, 0, bytesRead)
            }
        } while (bytesRead != -1)
        input.close()
        return ByteBuffer.wrap(output.toByteArray())
    }

    /**
     * Allocates an array of exactly file.length() bytes and fills it with a single buffered read.
     */
    @Throws(IOException::class)
    fun readFileBytes(file : File) : ByteArray {
        val size = file.length().toInt()
        val bytes = ByteArray(size)
        val strm = FileInputStream(file)
        val buf = BufferedInputStream(strm)
        buf.read(bytes, 0, bytes.size)
        buf.close()
        strm.close()
        return bytes
    }

    /**
     * Shorthand for copyFileToFolder that keeps the source file name.
     */
    @Throws(IOException::class)
    fun copyToFolder(src: File, dstRootPath: String): Uri? {
        return copyFileToFolder(src, dstRootPath, null)
    }

    @Throws(IOException::class)
    fun copyFileToFolder(srcFile: File, rootFolder: String, nameOverrideCommandArg: String?): Uri? {
        val dstDir = File(rootFolder)
        if (!dstDir.exists()) dstDir.mkdirs()
        // A null override keeps the source name, so copying /a/b.png into /out targets /out/b.png.
        val destName = if (nameOverrideCommandArg == null) srcFile.name else nameOverrideCommandArg
        // The callback returns false on any IOException, which makes writeViaTempFile return null
        // and this method return null instead of a Uri.
        val destinationFile = writeViaTempFile("$rootFolder${File.separator}$destName", { tempFile ->
            var inputStream: BufferedInputStream? = null
            var outputStream: OutputStream? = null
            try {
                inputStream = BufferedInputStream(FileInputStream(srcFile))
                outputStream = BufferedOutputStream(FileOutputStream(tempFile, false))
                val data = ByteArray(4048)
                while (true) {
                    val bytesRead = inputStream.read(data)
                    if (bytesRead > 0) outputStream.write(data, 0, bytesRead)
                    else break
                }
                inputStream.close()
                outputStream.close()
                true
            } catch(e: IOException) {
                e.printStackTrace()
                inputStream?.close()
                outputStream?.close()
                false
            }
        }) ?: return null

        val destinationUri = Uri.fromFile(destinationFile)
        return destinationUri
    }

    @Throws(IOException::class)
    fun deleteUriFile(uri: Uri) {
        // A Uri without a path makes the non-null assertion throw, while a missing file is simply
        // ignored.
        val cachedFile = File(uri.path!!)
        if (cachedFile.exists()) {
            cachedFile.delete()
        }
    }

    @Throws(IOException::class)
    fun saveBitmapToCache(context: Context, fileName: String, rootFolder: String, bitmap: Bitmap): Uri? {
        val path: String = context.cacheDir.absolutePath
        val targetPath = path + File.separator + rootFolder
        val dstDir = File(targetPath)
        if (!dstDir.exists()) dstDir.mkdirs()
        val destinationFile = File(dstDir, fileName)
        val outputStream = FileOutputStream(destinationFile)
        // The bitmap is encoded as PNG. If compress returns false, the stream is still closed and
        // null is returned instead of a Uri.
        val compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        if (compressed) {
            outputStream.close()
            val destinationUri = Uri.fromFile(destinationFile)
            return destinationUri
        } else {
            outputStream.close()
            return null
        }
    }

    /**
     * Decodes the whole asset with the platform default charset.
     */
    @Throws(IOException::class)
    fun readAssetText(assetManager: AssetManager, fileName :String) : String {
        val inputStream = assetManager.open(fileName)
        val bytes = inputStream.readBytes()
        inputStream.close()
        val assetText = String(bytes, Charset.defaultCharset())
        return assetText
    }

    fun listAssetFiles(assetManager: AssetManager): List<String> {
        // Only names at the asset root are listed, and a null or empty result becomes an empty
        // list.
        val assetNames: Array<out String>? = assetManager.list("")
        return if (assetNames != null && assetNames.isNotEmpty()) {
            assetNames.toList()
        } else
            listOf()
    }

    fun loadDrawable(assetManager: AssetManager, imageName: String): Drawable? {
        // The open call sits outside the try, so a missing asset throws, while decoding failures
        // become null and the stream is closed either way.
        val inputStream = assetManager.open(imageName)
        try {
            val drawable = Drawable.createFromStream(inputStream, null)
            return drawable
        } catch (e: Exception) {
            return null
        } finally {
            inputStream.close()
        }
    }

    fun loadCachedBitmap(context: Context, imageName : String, rootFolder: String) : Bitmap? {
        val subfolder : String = context.cacheDir.absolutePath
        val dstRootPath = subfolder + File.separator + rootFolder
        val dstRootDir = File(dstRootPath)
        val file = File(dstRootDir, imageName)
        val exists = file.exists()
        // Returns null when the cached file is absent, and BitmapFactory can also yield null for
        // data it cannot decode.
        if (!exists)
            return null

        val fileInputStream = FileInputStream(file)
        val bitmap = BitmapFactory.decodeStream(fileInputStream)
        fileInputStream?.close()
        return bitmap
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory, and a null from listFiles skips that level.
     */
    fun deleteRecursively(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) {
            fileOrDirectory.listFiles()?.forEach { child ->
                deleteRecursively(child)
            }
        }
        fileOrDirectory.delete()
    }

    fun readFileContents(inFile: File): ByteArray? {
        System.currentTimeMillis()
        // The file is opened before the try, so a missing file throws, while read errors are
        // printed and give null.
        val inFor = FileInputStream(inFile)
        val stream = ParallelStreamReader(inFor)
        val out = ByteArrayOutputStream()
        try {
            val buffer = ByteArray(4096)
            var bytesRead = 0
            while (((stream.read(buffer)).also { bytesRead = it }) != -1) {
                out.write(buffer, 0, bytesRead)
            }
            return out.toByteArray()
        } catch (error: IOException) {
            error.printStackTrace()
        } finally {
            stream.close()
            inFor.close()
        }
        return null
    }

    @Throws(IOException::class)
    fun loadModelBuffer(file: File): ByteBuffer? {
        System.currentTimeMillis()
        val inFor = FileInputStream(file)
        val stream = ParallelStreamReader(inFor)

        // The last four bytes of the file hold the size of the decoded content.
        val buffear = RandomAccessFile(file, "r")
        buffear.seek(buffear.length() - 4)
        val a = buffear.read().toByte()
        val b = buffear.read().toByte()
        val c = buffear.read().toByte()
        val d = buffear.read().toByte()
        // The trailing bytes are reversed and then read in native order; on a little-endian device
        // this reads them big-endian, so trailing bytes 00 00 01 00 give 256.
        val headerSizeBytes = ByteBuffer.wrap(byteArrayOf(d, c, b, a))
        headerSizeBytes.order(ByteOrder.nativeOrder())
        val headerSize = headerSizeBytes.int
        buffear.close()

        val mbbLength = headerSize
        // The direct buffer's capacity is that size, and put throws if the stream yields more
        // bytes. The buffer is returned without a flip, positioned after the last byte written.
        val mbb = ByteBuffer.allocateDirect(mbbLength)
        mbb.order(ByteOrder.nativeOrder())
        val buffer = ByteArray(1024 * 256)
        var bytesRead = 0
        while (((stream.read(buffer)).also { bytesRead = it }) > 0) {
            mbb.put(buffer, 0, bytesRead)
        }
        stream.close()
        inFor.close()
        return mbb
    }

    @Throws(IOException::class)
    fun copyFile(srcFile: File, dstPath: String): File? {
        val destFile = writeViaTempFile(dstPath, { tempFile: File ->
            var inputStream: BufferedInputStream? = null
            var outputStream: OutputStream? = null
            try {
                inputStream = BufferedInputStream(FileInputStream(srcFile))
                outputStream = BufferedOutputStream(FileOutputStream(tempFile, false))
                val data = ByteArray(4048)
                while (true) {
                    val bytesRead = inputStream.read(data)
                    if (bytesRead > 0) outputStream.write(data, 0, bytesRead)
                    else break
                }
                inputStream.close()
                outputStream.close()
                true
            } catch(e: IOException) {
                e.printStackTrace()
                inputStream?.close()
                outputStream?.close()
                false
            }
        }) ?: return null

        return destFile
    }

    // Fills a ".ptmp" file first and only then renames it to the target path.
    fun writeViaTempFile(path : String, filePopulate : (File) -> Boolean) : File? {
        // For the target /data/x/model.bin, the temp file is /data/x/model.bin.ptmp.
        val tempFilePath = "$path.ptmp"
        val tempFile = File(tempFilePath)
        val didWriteToRamFile = filePopulate(tempFile)
        // If the callback reports failure, nothing is renamed and null is returned.
        if (!didWriteToRamFile)
            return null

        val destFile = File(path)
        tempFile.renameTo(destFile)
        return destFile
    }

    fun readTextFile(file: File): String? {
        val inputStreamReader = InputStreamReader(FileInputStream(file))
        val bufferedReader = BufferedReader(inputStreamReader)
        val stringBuilder = StringBuilder()
        try {
            while (true) {
                // readLine drops line terminators and none are appended, so a file holding a, a
                // newline and b yields ab.
                val readLine = bufferedReader.readLine() ?: break
                stringBuilder.append(readLine)
            }
        } catch (error: Exception) {
            return null
        } finally {
            bufferedReader.close()
            inputStreamReader.close()
        }
        return stringBuilder.toString()
    }

    fun renameFile(
        file: File,
        newName: String
    ): File? {
        // The new file stays in the same parent directory, and null means renameTo reported
        // failure.
        val newFile = File(file.parent, newName)
        val didRenameFiles = file.renameTo(newFile)
        if (didRenameFiles)
            return newFile
        else
            return null
    }

}
