/*
 * Marker interface that declares no methods.
 */
package ai.jalbevan.passiosdk;

public interface SdkCallback {
}
