/*
 * Static, non-final strings and one boolean flag, shared through the class.
 */
package ai.jalbevan.passiosdk;

public abstract class SdkConstants {
    public static String DATA_TYPE;
    public static String DATA_PATH;
    public static String DATA_NAME;
    public static boolean enabled;
    public static String DATA_VALUE;
    public static String DATA_KEY;
}
