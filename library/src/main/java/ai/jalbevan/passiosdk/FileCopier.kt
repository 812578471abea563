/*
 * Copies the file given at construction into the file passed to invoke, reporting success as a
 * boolean.
 */
package ai.jalbevan.passiosdk

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

internal class FileCopier(
    private val file: File,
) : (File) -> Boolean {
    override fun invoke(tmpImage: File): Boolean {
        var fis: BufferedInputStream? = null
        var foutput: OutputStream? = null
        try {
            fis = BufferedInputStream(FileInputStream(file))
            // Append is false, so an existing target file is truncated and overwritten.
            val output = BufferedOutputStream(FileOutputStream(tmpImage, false))
            foutput = output
            val buffer = ByteArray(4048)
            var read: Int
            // read returns -1 at end of stream, which ends the loop, and each chunk writes only
            // the bytes actually read.
            while (fis.read(buffer).also { read = it } > 0) {
                output.write(buffer, 0, read)
            }
            fis.close()
            output.close()
            return true
        } catch (ignored: IOException) {
            ignored.printStackTrace()
            fis?.close()
            foutput?.close()
            return false
        }
    }
}
