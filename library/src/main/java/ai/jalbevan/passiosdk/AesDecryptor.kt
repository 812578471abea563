/*
 * Decrypts byte arrays with AES in CBC mode with PKCS7 padding, reinitialising one Cipher with the
 * given key and IV on every call.
 */
package ai.jalbevan.passiosdk

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesDecryptor {
    internal val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")

    fun decrypt(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(key, "AES"),
            IvParameterSpec(iv)
        )
        return cipher.doFinal(data)
    }

    companion object {
        /**
         * The shared decryptor is created only on first access.
         */
        val decryptorLazy = lazy {
            AesDecryptor()
        }
    }
}
