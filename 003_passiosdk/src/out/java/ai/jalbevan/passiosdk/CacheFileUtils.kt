package ai.jalbevan.passiosdk

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

object CacheFileUtils {

    /**
     * Copies a file into the given folder, keeping the source file's name.
     *
     * @param srcFile The file to copy.
     * @param dstFileName Path of the folder to copy the file into.
     * @return A `Uri.fromFile(...)` to the newly copied file, or null on failure.
     */
    fun copyFileToCache(
        srcFile: File,
        dstFileName: String
    ): Uri? {
        return copyFileToFolder(srcFile, dstFileName, null)
    }


    fun readAssetToBuffer(assetManager: AssetManager, fileName: String): ByteBuffer {
        val inputStream = assetManager.open(fileName)
        val buffer = ByteArray(1024)
        val output = ByteArrayOutputStream()
        var count: Int
        while (inputStream.read(buffer).also { count = it } != -1) {
            output.write(buffer, 0, count)
        }
        inputStream.close()
        // Wraps a heap array, not a direct buffer, in the default big-endian order.
        return ByteBuffer.wrap(output.toByteArray())
    }

    fun readFileBytes(file: File): ByteArray {
        val size = file.length().toInt()
        val bytes = ByteArray(size)
        val fis = FileInputStream(file)
        val buf = BufferedInputStream(fis)
        buf.read(bytes, 0, bytes.size)
        buf.close()
        fis.close()
        return bytes
    }

    /**
     * Load a Drawable from the specified asset path.
     */
    fun loadAssetDrawable(assetManager: AssetManager, imageName: String): Drawable? {
        // Opened outside the try, so a missing asset throws IOException instead of returning null.
        val inputStream = assetManager.open(imageName)
        return try {
            Drawable.createFromStream(inputStream, null)
        } catch (ex: Exception) {
            null
        } finally {
            inputStream.close()
        }
    }

    /**
     * Reads a text file from assets into a String.
     */
    fun readAssetText(assetManager: AssetManager, fileName: String): String {
        val inputStream = assetManager.open(fileName)
        val size = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()
        return String(buffer, Charset.defaultCharset())
    }

    /**
     * Loads a cached Bitmap from the specified folder and file.
     * Returns null if the file does not exist locally.
     */
    fun loadCachedBitmap(
        context: Context,
        imageName: String,
        rootFolder: String
    ): Bitmap? {
        // Looks under cacheDir/rootFolder, the same place saveBitmapToCache writes.
        val destFolder = File(context.cacheDir.absolutePath + File.separator + rootFolder)
        val destFile = File(destFolder, imageName)

        // If it doesn't exist, return null
        if (!destFile.exists()) return null

        val fis = FileInputStream(destFile)
        // Null when the file holds no decodable image.
        val bmp = BitmapFactory.decodeStream(fis)
        fis.close()
        return bmp
    }

    /**
     * Recursively delete a file or directory.
     */
    fun deleteRecursively(fileOrDirectory: File) {
        // Children go first because File.delete fails on a non-empty directory; if listFiles
        // returns null, the delete below fails while entries remain.
        if (fileOrDirectory.isDirectory) {
            fileOrDirectory.listFiles()?.forEach { child ->
                deleteRecursively(child)
            }
        }
        fileOrDirectory.delete()
    }

    fun copyFileToFolder(
        srcFile: File,
        rootFolder: String,
        dstFileName: String?
    ): Uri? {
        // Build out the destination folder path
        val destFolder = File(rootFolder)
        // rootFolder is used as a full path here, not relative to cacheDir.
        if (!destFolder.exists()) {
            destFolder.mkdirs() // create folder if needed
        }

        // Null keeps the source file's name.
        val finalFileName = dstFileName ?: srcFile.name

        return writeViaTempFile(
            rootFolder + File.separator + finalFileName,
            CopyFileToTempFunctionAlt(srcFile)
        )?.let{
            Uri.fromFile(it)
        }
    }

    /** Deletes a file from the filesystem given a file URI. */
    fun deleteFile(uri: Uri) {
        // Throws NullPointerException for a Uri without a path.
        val path = uri.path!!  // Convert URI to File path
        val file = File(path)

        // Check if the file exists, then delete if true.
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Saves [bitmap] to cache under the specified [fileName].
     *
     * @return A [Uri] to the saved file, or null if saving failed.
     */
    fun saveBitmapToCache(
        context: Context,
        fileName: String,
        rootFolder: String,
        bitmap: Bitmap
    ): Uri? {
        // Construct the path to [context.cacheDir]/[rootFolder]
        val destFolder = File(context.cacheDir.absolutePath + File.separator + rootFolder)
        if (!destFolder.exists()) {
            destFolder.mkdirs()
        }

        // Final output file
        val destFile = File(destFolder, fileName)
        val fos: FileOutputStream = FileOutputStream(destFile)
        // PNG is lossless, so the quality value 100 is ignored.
        if (!bitmap.compress(
            Bitmap.CompressFormat.PNG,
            100,
            fos
        )) {
            fos.close()
            return null
        }
        fos.close()

        return Uri.fromFile(destFile)
    }

    /**
     * Create a list of files contained in the assets.
     */
    fun listAssetFiles(assetManager: AssetManager): List<String> {
        // An empty path lists only the top-level asset entries; nested files are not included.
        val files = assetManager.list("")
        return if (files == null || files.isEmpty()) {
            emptyList()
        } else {
            files.toList()
        }
    }
    fun readFileBytesOrNull(inFile: File): ByteArray? {
        val then = System.currentTimeMillis()
        // Opened outside the try, so a missing file throws FileNotFoundException; only read errors
        // yield null.
        val fis = FileInputStream(inFile)
        val buf = ChunkedInputStream(fis)
        val outputStream = ByteArrayOutputStream()
        try {
            val chunk = ByteArray(4096)
            var bytesRead: Int

            while ((buf.read(chunk).also { bytesRead = it }) != -1) {
                outputStream.write(chunk, 0, bytesRead)
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        } finally {
            buf.close()
            fis.close()
        }
        val bytes = outputStream.toByteArray()

        return bytes
    }

    fun readFileToDirectBuffer(file: File): ByteBuffer? {

        val then = System.currentTimeMillis()
        val fis = FileInputStream(file)
        val buf = ChunkedInputStream(fis)
        val byteBuffer: ByteBuffer
        val fileLength: Int
        // The last 4 bytes of the file hold the size of the buffer to allocate
        val raf = RandomAccessFile(file, "r")
        // The file must be at least 4 bytes long; its last four bytes are a size trailer, read in
        // file order and stored reversed into bb.
        raf.seek(raf.length() - 4)
        val bb = ByteArray(4)
        bb[3] = raf.read().toByte()
        bb[2] = raf.read().toByte()
        bb[1] = raf.read().toByte()
        bb[0] = raf.read().toByte()
        val bbuff = ByteBuffer.wrap(bb)
        // Reversed bytes read in native order: on a little-endian device this equals reading the
        // trailer big-endian, e.g. trailing 00 00 01 00 gives 256.
        bbuff.order(ByteOrder.nativeOrder())
        raf.close()
        fileLength = bbuff.int


        // fileLength must cover the whole file, trailer included, because the loop below copies
        // every byte; a longer file makes put throw BufferOverflowException.
        byteBuffer = ByteBuffer.allocateDirect(fileLength)
        byteBuffer.order(ByteOrder.nativeOrder())

        // Read in chunks
        val chunk = ByteArray(1024*256) // 256KB chunk
        var bytesRead: Int

        while ((buf.read(chunk).also { bytesRead = it }) > 0) {
            byteBuffer.put(chunk, 0, bytesRead)
        }

        buf.close()
        fis.close()


        // Returned unflipped: the position sits at the end of the copied bytes.
        return byteBuffer
    }



    // Fills a ".ptmp" file first and renames it to the target path only if that succeeded
    fun writeViaTempFile(path:String,filePopulate:(File)->Boolean): File? {
        // Only a successful filePopulate leads to a rename onto the target path; on false the
        // .ptmp file is left as it is and null is returned.
        val inTemp = File(path +".ptmp")
        if(filePopulate(inTemp)){
            val outFile = File(path)
            inTemp.renameTo(outFile)
            return outFile

        }
        else{
            return null
        }

    }
    fun copyFileToPath(srcFile: File, dstPath:String): File? {
        return writeViaTempFile(dstPath, CopyFileToTempFunction(srcFile))
    }

    fun readFileText(file: File): String?  {



        val fis = FileInputStream(file)
        val isr = InputStreamReader(fis)
        val br = BufferedReader(isr)
        val sb = StringBuilder()
        try {
            while (true){
                // readLine strips line terminators, so lines are joined with nothing between them:
                // "a\nb" reads as "ab".
                val line = br.readLine() ?: break
                sb.append(line)
            }
        }
        catch (ex:Exception){
            return null
        }
        finally {
            br.close()
            isr.close()
        }
        return sb.toString()
    }
    fun renameFile(file: File, newName:String):File?{
        // The new file stays in the old parent directory; null means renameTo failed.
        val newFile = File(file.parent,newName)
        if(file.renameTo(newFile)){
            return newFile
        }
        return null
    }

}
