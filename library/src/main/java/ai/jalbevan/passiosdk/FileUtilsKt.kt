/*
 * File helpers that read an asset as text, delete a file tree, copy a file into a folder through a
 * temporary file and a rename, and load a file into a direct native-order ByteBuffer whose size
 * comes from its last four bytes.
 */
package ai.jalbevan.passiosdk

import android.content.res.AssetManager
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

/**
 * Reads the whole asset and decodes it with the platform default charset.
 */
fun readAssetAsString(assetManager: AssetManager, fileName: String): String {
    val inputStream = assetManager.open(fileName)
    val buffer = inputStream.readBytes()
    inputStream.close()
    return String(buffer, charset = Charset.defaultCharset())
}

internal fun deleteRecursively(fileOrDirectory: File) {
    // Children are deleted first because File.delete fails on a non-empty directory; listFiles can
    // return null, which skips the loop.
    val files = if (fileOrDirectory.isDirectory) fileOrDirectory.listFiles() else null
    files?.forEach {
        deleteRecursively(it)
    }
    fileOrDirectory.delete()
}

/**
 * Creates the target folder if needed and keeps the source name when fileName is null. It returns
 * null if the copy or the rename fails.
 */
internal fun copyToFolder(srcFile: File, rootFolder: String, fileName: String?): Uri? {
    val destFolder = File(rootFolder)
    if (!destFolder.exists()) {
        destFolder.mkdirs()
    }
    val fName = fileName ?: srcFile.name
    val dest = rootFolder + File.separator + fName
    val destFile = File(dest)
    val copier = TempFileCopier(srcFile)
    // write to a temporary file first, then rename it into place
    val tmpDest = File(dest + ".ptmp")
    val uri = if (copier(tmpDest) && tmpDest.renameTo(destFile)) {
        destFile
    } else null
    return uri?.let {
        Uri.fromFile(it)
    }
}

fun readFileToBuffer(file: File): ByteBuffer {
    System.currentTimeMillis()
    val fIn = FileInputStream(file)
    val parallelFile = ParallelFileStream(fIn)
    // the last four bytes of the file hold the decoded size
    val raf = RandomAccessFile(file, "r")
    raf.seek(raf.length() - 4)
    val b1 = raf.read().toByte()
    val b2 = raf.read().toByte()
    val b3 = raf.read().toByte()
    val b4 = raf.read().toByte()
    // The tail bytes are reversed and then read in native order; on a little-endian device this
    // reads them most significant byte first, so a tail of 00 00 10 00 gives 4096.
    val byteBuffer = ByteBuffer.wrap(byteArrayOf(b4, b3, b2, b1))
    byteBuffer.order(ByteOrder.nativeOrder())
    raf.close()
    val bSize = byteBuffer.int
    // bSize must cover every byte the stream yields; put throws BufferOverflowException if more
    // arrive.
    val mainBuffer = ByteBuffer.allocateDirect(bSize)
    mainBuffer.order(ByteOrder.nativeOrder())
        // Copies the stream in 256 KiB chunks until read returns zero or less.
        val buffer = ByteArray(256 * 1024)
        var n = parallelFile.read(buffer)
        while ( n > 0) {
            mainBuffer.put(buffer, 0, n)
            n = parallelFile.read(buffer)
        }
        parallelFile.close()
        fIn.close()
    return mainBuffer
}
