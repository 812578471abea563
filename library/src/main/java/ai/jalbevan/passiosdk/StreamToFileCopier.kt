/*
 * Copies the wrapped input stream into a file, overwriting it, and returns true on success.
 */
package ai.jalbevan.passiosdk

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

internal class StreamToFileCopier(private val fileStream : InputStream) : (File) -> Boolean  {

    /**
     * Copies in 1024-byte chunks until read returns -1; the input stream is left open.
     */
    override fun invoke(tmpFile: File): Boolean {
        val stream = FileOutputStream(tmpFile)
        try {
            val buffer = ByteArray(1024)

            var r = fileStream.read(buffer, 0, buffer.size)
            while (r != -1) {
                // Write only r bytes; the buffer's tail may hold stale data.
                stream.write(buffer, 0, r)
                r = fileStream.read(buffer, 0, buffer.size)
            }
            stream.flush()
        } finally {
            // Closes the file even when copying throws; errors propagate rather than returning
            // false.
            stream.close()
        }
        return true
    }
}
