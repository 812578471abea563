/*
 * Copies the source file's bytes over a destination file and returns true on success or false if
 * any I/O error occurs.
 */
package ai.jalbevan.passiosdk

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

internal class BackupFileCopier(private val sourceFile: File) : Function1<File, Boolean> {
    override fun invoke(destFile: File): Boolean {
        var input: BufferedInputStream? = null
        var output: BufferedOutputStream? = null

        try {
            input = BufferedInputStream(FileInputStream(sourceFile))
            // append=false overwrites an existing destination from the start rather than adding to
            // its end.
            output = BufferedOutputStream(FileOutputStream(destFile, false))
            val buffer = ByteArray(4048)

            while (true) {
                // A return of -1 means end of stream and stops the loop.
                val size = input.read(buffer)
                if (size <= 0) {
                    break
                }

                // Writing only size bytes keeps stale buffer content from the previous read out of
                // the copy.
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
