/*
 * Returns the AesCbcDecryptor held by its companion's cipher factory, cast from getValue.
 */
package ai.jalbevan.passiosdk;

public abstract class ServiceAccess {
    public static AesCbcDecryptor get() {
        return (AesCbcDecryptor) ai.jalbevan.passiosdk.AesCbcDecryptor.Companion.getCipherFactory().getValue();
    }
}
