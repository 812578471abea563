/*
 * Copies an input stream into the given file in 1024-byte chunks until read returns -1, then
 * flushes and closes the file and returns true. The source stream is left open.
 */
package ai.jalbevan.passiosdk

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

internal class StreamToFileCopier(val source: InputStream) : Function1<File, Boolean> {

    override fun invoke(tmpFile: File): Boolean {
        val fos = FileOutputStream(tmpFile)
        val buffer = ByteArray(1024)
        var readBytes = source.read(buffer, 0, 1024)

        while (readBytes != -1) {
            fos.write(buffer, 0, readBytes)
            readBytes = source.read(buffer, 0, 1024)
        }

        fos.flush()
        fos.close()
        return true
    }
}
