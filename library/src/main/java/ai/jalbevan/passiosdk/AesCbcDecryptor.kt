/*
 * Decrypts AES-CBC data with PKCS7 padding, reusing one Cipher per instance.
 */
package ai.jalbevan.passiosdk

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal class AesCbcDecryptor {
    // Initialize a Cipher
    private val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")

    fun getCipher(): Cipher = cipher

    fun decrypt(
        data: ByteArray,
        key: ByteArray,
        iv: ByteArray
    ): ByteArray {
        val secretKeySpec = SecretKeySpec(key, "AES")
        val ivParameterSpec = IvParameterSpec(iv)
        // The Cipher is re-initialized with this key and IV on every call, so each decrypt starts
        // fresh; a bad key or IV length makes init throw.
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
        return cipher.doFinal(data)
    }

    companion object {
        val cipherFactory = lazy(ChatSessionFactory)
    }
}
