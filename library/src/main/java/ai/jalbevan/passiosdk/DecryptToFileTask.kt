/*
 * Streams a source file through the AesDecryptor's cipher into a destination file in 4096-byte
 * chunks. The source stream is opened outside the try, so a missing source file throws instead of
 * returning false.
 */
package ai.jalbevan.passiosdk

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import javax.crypto.CipherInputStream

// Decrypts the source file into the given file; returns false if decryption fails.
internal class DecryptToFileTask(
    private val sourceFile: File,
    private val cipherProvider: AesDecryptor
) : (File) -> Boolean {
    override fun invoke(destFile: File): Boolean {
        val fileInputStream = FileInputStream(sourceFile)
        var fileOutputStream: FileOutputStream? = null
        var cipherInputStream: CipherInputStream? = null
        try {
            fileOutputStream = FileOutputStream(destFile)
            // Because the file stream is wrapped, each read returns decrypted bytes, and the
            // cipher's final block is emitted at end of stream.
            cipherInputStream = CipherInputStream(fileInputStream, cipherProvider.cipher)
            val buffer = ByteArray(4096)
            while (true) {
                val read = cipherInputStream.read(buffer)
                if (read == -1) break
                fileOutputStream.write(buffer, 0, read)
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            fileOutputStream?.flush()
            fileOutputStream?.close()
            // Closing the cipher stream also closes the file stream it wraps. The elvis branch
            // closes the file stream directly only when the cipher stream was never created.
            cipherInputStream?.close() ?: fileInputStream.close()
        }
    }
}
