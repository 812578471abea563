/*
 * Process-wide mutable settings for key, base URL, logging flag and user agent.
 */
package ai.jalbevan.passiosdk;

public abstract class SdkSettings {
    public static String licenseKey;
    public static String baseUrl;
    public static boolean loggingEnabled;
    public static String userAgent;
}
