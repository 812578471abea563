/*
 * Singleton factory function that creates a new AesDecryptor on each call.
 */
package ai.jalbevan.passiosdk

internal object AesDecryptorFactory : () -> AesDecryptor {
    override fun invoke(): AesDecryptor = AesDecryptor()
}
