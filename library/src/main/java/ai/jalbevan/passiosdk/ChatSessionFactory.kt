/*
 * Function object returning a new AesCbcDecryptor on each call, typed as Any.
 */
package ai.jalbevan.passiosdk

internal object ChatSessionFactory : () -> Any {
    override fun invoke(): Any {
        return AesCbcDecryptor()
    }
}
