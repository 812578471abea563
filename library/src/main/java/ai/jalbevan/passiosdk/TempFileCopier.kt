/*
 * Copies the wrapped file's bytes into the given file, overwriting its contents. It returns true
 * on success and false after an IOException.
 */
package ai.jalbevan.passiosdk

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class TempFileCopier(private val file: File) : (File) -> Boolean {
    override fun invoke(tempFile: File): Boolean {
        var source: BufferedInputStream? = null
        var target: BufferedOutputStream? = null
        return try {
            source = BufferedInputStream(FileInputStream(file))
            target = BufferedOutputStream(FileOutputStream(tempFile, false))
            val buffer = ByteArray(4048)
            while (true) {
                val read = source.read(buffer)
                // A return of -1 marks the end of the stream and stops the copy.
                if (read <= 0) break
                target.write(buffer, 0, read)
            }
            source.close()
            target.close()
            true
        } catch (e: IOException) {
            e.printStackTrace()
            // Whichever streams were opened before the failure are closed before returning false.
            source?.close()
            target?.close()
            false
        }
    }
}
