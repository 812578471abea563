/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package ai.jalbevan.passiosdk;

public interface SdkMarker {
}
