/*
 * Decrypts AES-CBC data with PKCS7 padding from byte arrays, ByteBuffers, streams or files, all
 * through the one Cipher that the instance holds. Each method first re-initializes that Cipher for
 * decryption with the caller's key and IV, so no state from an earlier call carries over. Calls
 * that overlap on one instance would share that Cipher. The stream and file methods read through a
 * CipherInputStream in 4096-byte chunks.
 */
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
 * AES (CBC) decryption
 */
class AesDecryptor {

    /**
     * Every method uses this Cipher, and each calls init before using it, which resets any earlier
     * decryption.
     */
    private val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")

    fun getOutputSize(
        size: Int,
        key: ByteArray,
        iv: ByteArray,
    ): Int {
        val keySpec = SecretKeySpec(key, "AES")
        val ivParameterSpec = IvParameterSpec(iv)
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec)
        // Returns the Cipher's bound on output bytes for size input bytes in its freshly
        // initialized state; removing the padding can make the real plaintext shorter.
        return cipher.getOutputSize(size)
    }

    fun decryptBuffer(
        inputBuffer: ByteBuffer,
        outputBuffer: ByteBuffer,
        key: ByteArray,
        iv: ByteArray,
    ) {
        val keySpec = SecretKeySpec(key, "AES")
        val ivParameterSpec = IvParameterSpec(iv)
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec)
        // Decrypts the input's remaining bytes into outputBuffer, starting at its position; if
        // there is too little room, this throws ShortBufferException.
        cipher.doFinal(inputBuffer, outputBuffer)
    }

    fun decrypt(
        data: ByteArray,
        key: ByteArray,
        iv: ByteArray,
    ): ByteArray {
        val keySpec = SecretKeySpec(key, "AES")
        val ivParameterSpec = IvParameterSpec(iv)

        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec)

        return cipher.doFinal(data)
    }

    fun decryptStreamToFile(
        inputStream: InputStream,
        outPath: String,
        key: ByteArray,
        iv: ByteArray,
    ) {
        val keySpec = SecretKeySpec(key, "AES")
        val ivParameterSpec = IvParameterSpec(iv)
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec)
        var fileOutputStream: FileOutputStream? = null
        var tokenAesInputStream: CipherInputStream? = null

        try {
            fileOutputStream = FileOutputStream(outPath)
            tokenAesInputStream = CipherInputStream(inputStream, cipher)
            val lBuffer = ByteArray(4096)
            while (true) {
                val length = tokenAesInputStream.read(lBuffer)
                if (length == -1) {
                    break
                }
                fileOutputStream.write(lBuffer, 0, length)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // The exception is rethrown after logging so the caller still sees the failure, and
            // the finally block still runs.
            throw e
        } finally {
            fileOutputStream?.flush()
            fileOutputStream?.close()
            // Closing the cipher stream also closes inputStream; if FileOutputStream failed to
            // open, the cipher stream is still null and inputStream is left open.
            tokenAesInputStream?.close()
        }
    }

    fun decryptFile(
        key: ByteArray,
        iv: ByteArray,
        file: File,
        dst: String,
    ) {
        val keySpec = SecretKeySpec(key, "AES")
        val ivParameterSpec = IvParameterSpec(iv)
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec)
        CacheFileUtils.writeViaTempFile(dst) { tmpFile ->
            val inputStream = FileInputStream(file)
            var outputStream: FileOutputStream? = null
            var cipherInputStream: CipherInputStream? = null
            try {
                outputStream = FileOutputStream(tmpFile)
                cipherInputStream = CipherInputStream(inputStream, cipher)
                val lBuffer = ByteArray(4096)
                var length: Int
                while (cipherInputStream.read(lBuffer).also { length = it } != -1) {
                    outputStream.write(lBuffer, 0, length)
                }
                // The lambda returns true here, or false after any exception, and this Boolean
                // goes back to writeViaTempFile.
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            } finally {
                outputStream?.flush()
                outputStream?.close()
                cipherInputStream?.close()
                // CipherInputStream closes the file stream it wraps, so this line closes that
                // stream directly only when the wrapping never happened.
                if (cipherInputStream == null) inputStream.close()
            }
        }
    }

    companion object {
        /**
         * The decryptor is created on first access, and lazy's default mode synchronizes that
         * creation.
         */
        val instance: AesDecryptor by lazy { AesDecryptor() }
    }


}
