/*
 * Copies an input stream into a given file in 1024-byte chunks and returns true once the copy
 * finishes.
 */
package ai.jalbevan.passiosdk

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

internal class StreamCopier(private val stream: InputStream) : (File) -> Boolean {

    /**
     * The caller still owns the input stream: only the file output stream is closed here. IO
     * errors propagate and never produce false.
     */
    override fun invoke(tmpFile: File): Boolean {
        val output = FileOutputStream(tmpFile)
        try {
            val buffer = ByteArray(1024)
            var read: Int
            while (stream.read(buffer, 0, 1024).also { read = it } != -1) {
                output.write(buffer, 0, read)
            }
            output.flush()
        } finally {
            // Closing in finally releases the file handle even when a read or write throws.
            output.close()
        }
        return true
    }
}
