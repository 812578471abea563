/*
 * Copies an input stream into a file through a 1024-byte buffer, so it can serve wherever a (File)
 * -> Boolean is expected. It returns true once the copy finishes, and I/O exceptions propagate.
 */
package ai.jalbevan.passiosdk

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Copies the stream into the given file.
 */
class StreamToFileWriter(val stream: InputStream) : (File) -> Boolean {

    override fun invoke(tmpFile: File): Boolean {
        val output = FileOutputStream(tmpFile)
        try {
            val buffer = ByteArray(1024)
            var bytesRead: Int = stream.read(buffer, 0, buffer.size)
            while (bytesRead != -1) {
                output.write(buffer, 0, bytesRead)
                bytesRead = stream.read(buffer, 0, buffer.size)
            }
            output.flush()
        } finally {
            // Closes the file even when a read or write throws; the input stream is never closed
            // here.
            output.close()
        }
        return true
    }

}
