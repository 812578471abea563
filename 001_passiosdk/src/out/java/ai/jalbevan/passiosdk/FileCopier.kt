/*
 * Copies every byte of the source file over the destination file and reports whether the copy
 * finished without an I/O error.
 */
package ai.jalbevan.passiosdk

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

internal class FileCopier(private val sourceFile: File) : Function1<File, Boolean> {
    override fun invoke(destFile: File): Boolean {
        var input: BufferedInputStream? = null
        var output: BufferedOutputStream? = null

        try {
            input = BufferedInputStream(FileInputStream(sourceFile))
            // Passing append=false truncates any existing destination, so the copy replaces its
            // content instead of extending it.
            output = BufferedOutputStream(FileOutputStream(destFile, false))
            val buffer = ByteArray(4048)

            while (true) {
                val size = input.read(buffer)
                // read returns -1 at end of stream, which ends the loop.
                if (size <= 0) {
                    break
                }

                // Only the first size bytes are written, because the last read usually fills the
                // buffer only partly.
                output.write(buffer, 0, size)
            }

            input?.close()
            output?.close()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            input?.close()
            output?.close()
            return false
        }
    }
}
