package ai.jalbevan.passiosdk

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The singleton used to decrypt files.
 */
public class FileDecryptor {
    /**
     * One Cipher serves every method; each call re-inits it with its own key and IV first, which
     * resets any state left by an earlier call.
     */
    private val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")

    public companion object {
        // Created on first access; the default lazy delegate is synchronized, so only one instance
        // is ever built.
        public val instance: FileDecryptor by lazy {
            FileDecryptor()
        }
    }

    /**
     * Gets the size of decrypted data.
     *
     * @param inputLength   The length of the encrypted data.
     * @param key           The key to decrypt the data.
     * @param iv            The initialization vector to decrypt the data.
     *
     * @return              The size of the decrypted data.
     */
    public fun getOutputSize(inputLength: Int, key: ByteArray, iv: ByteArray): Int {
        val aesKey = SecretKeySpec(key, "AES")
        // AES needs a 16, 24 or 32 byte key and CBC a 16 byte IV; other lengths make init throw.
        cipher.init(Cipher.DECRYPT_MODE, aesKey, IvParameterSpec(iv))
        // With PKCS7 padding this is an upper bound: 32 encrypted bytes report 32, while the real
        // plaintext is 1 to 16 bytes shorter once padding is stripped.
        return cipher.getOutputSize(inputLength)
    }

    /**
     * Decrypts a [ByteBuffer].
     *
     * @param inputBuffer   The encrypted buffer.
     * @param outputBuffer  The buffer where the decrypted data is written.
     * @param key           The key to decrypt the data.
     * @param iv            The initialization vector to decrypt the data.
     */
    public fun decryptBuffer(inputBuffer: ByteBuffer, outputBuffer: ByteBuffer, key: ByteArray, iv: ByteArray) {
        val aesKey = SecretKeySpec(key, "AES")
        cipher.init(Cipher.DECRYPT_MODE, aesKey, IvParameterSpec(iv))
        // Advances the position of both buffers; outputBuffer needs at least getOutputSize bytes
        // remaining or this throws.
        cipher.doFinal(inputBuffer, outputBuffer)
    }

    /**
     * Decrypts a [ByteArray].
     *
     * @param data  The encrypted data.
     * @return      The bytes of decrypted data.
     */
    public fun decrypt(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        val aesKey = SecretKeySpec(key, "AES")
        cipher.init(Cipher.DECRYPT_MODE, aesKey, IvParameterSpec(iv))
        // Wrong key or IV usually fails the padding check and throws instead of returning garbage.
        return cipher.doFinal(data)
    }

    /**
     * Decrypts an [InputStream], and writes it to a file.
     *
     * @param inputStream   The encrypted stream to decrypt.
     * @param outPath       The path to write decrypted data.
     * @param key           The key to decrypt data.
     * @param iv            The initialization vector to decrypt data.
     */
    fun decryptStreamToFile(
        inputStream: InputStream,
        outPath: String,
        key: ByteArray,
        iv: ByteArray
    ) {
        val aesKey = SecretKeySpec(key, "AES")
        cipher.init(Cipher.DECRYPT_MODE, aesKey, IvParameterSpec(iv))

        var fos: FileOutputStream? = null
        var cis: CipherInputStream? = null

        try {
            // Open an output stream to write to the file
            fos = FileOutputStream(outPath)

            // Open a cipher input stream to read data from the InputStream, decrypt it, and return it
            cis = CipherInputStream(inputStream, cipher)

            // Read from the cipher input stream and write decrypted data to the file
            var read: Int
            val buffer = ByteArray(4096)
            // The assignment happens inside also, before the comparison; only read bytes are
            // written because the last chunk may be partial.
            while (cis.read(buffer).also { read = it } != -1) {
                fos.write(buffer, 0, read)
            }
        } catch (e: IOException) {
            // IO failures are logged and rethrown to the caller.
            e.printStackTrace()
            throw e
        } finally {
            fos?.flush()
            fos?.close()
            // Closing the CipherInputStream also closes the caller's inputStream.
            cis?.close()
        }
    }

    /**
     * Decrypts into the temp file supplied by writeViaTempFile; the lambda reports true only after
     * the whole file was copied, false on any exception.
     */
    internal fun decryptFileTo(
        key: ByteArray,
        iv: ByteArray,
        file: File,
        dst: String
    ) {
        val aesKey = SecretKeySpec(key, "AES")
        cipher.init(Cipher.DECRYPT_MODE, aesKey, IvParameterSpec(iv))
        FileUtils.writeViaTempFile(
            dst
        ) { tmpFile: File ->
            val fis = FileInputStream(file)
            var fos: FileOutputStream? = null
            var cis: CipherInputStream? = null
            try {
                fos = FileOutputStream(tmpFile)
                cis = CipherInputStream(fis, cipher)
                var read: Int
                val buffer = ByteArray(4096)
                while (cis.read(buffer).also { read = it } != -1) {
                    fos.write(buffer, 0, read)
                }
                return@writeViaTempFile true
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                fos?.flush()
                fos?.close()
                // Closing cis also closes fis.
                cis?.close()
            }
            return@writeViaTempFile false
        } ?: throw IOException("Could not decrypt file to $dst")
    }
}
