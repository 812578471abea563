/*
 * Decrypts an encrypted file into a given temporary file, streaming it through a CipherInputStream
 * in 4096-byte chunks. It returns true once the stream is fully copied, or false after printing
 * the stack trace of any exception.
 */
package ai.jalbevan.passiosdk

import java.io.File
import java.io.FileOutputStream

import javax.crypto.CipherInputStream

internal class DecryptedFileWriter(
    private val encryptedFile: File,
    private val cipherProvider: AesCbcDecryptor
): (File) -> Boolean {
    override fun invoke(tmpFile: File): Boolean {
        // Opened before the try, so failing to open the encrypted file throws instead of returning
        // false.
        val input = encryptedFile.inputStream()
        var output: FileOutputStream? = null
        var cipherIn: CipherInputStream? = null
        return try {
            output = tmpFile.outputStream()
            cipherIn = CipherInputStream(input, cipherProvider.getCipher())
            val buffer = ByteArray(4096)
            do {
                val read = cipherIn.read(buffer)
                if (read == -1)
                    break
                output.write(buffer, 0, read)
            } while (true)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            output?.flush()
            output?.close()
            // Closing the cipher stream also closes the input it wraps; if it was never built, the
            // raw input is closed directly.
            cipherIn?.close() ?: input.close()
        }
    }
}
