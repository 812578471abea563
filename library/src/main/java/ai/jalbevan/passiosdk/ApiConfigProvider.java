/*
 * Returns the shared ApiConfig, creating it on the first call.
 */
package ai.jalbevan.passiosdk;

public abstract class ApiConfigProvider {
    public static ApiConfig getConfig() {
        return (ApiConfig) ApiConfig.instanceHolder.getValue();
    }
}
