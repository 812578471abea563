/*
 * Global mutable static fields for user, session, app, locale and device values; isLoggedIn starts
 * false.
 */
package ai.jalbevan.passiosdk;

public abstract class SdkPreferences {
    public static String userId;
    public static String sessionToken;
    public static String appVersion;
    public static boolean isLoggedIn = false;
    public static String locale;
    public static String deviceId;
}
