/*
 * Example: ("a", ':', 7, '/', "b") gives "a:7/b", because each char is appended to the string on
 * its left.
 */
package ai.jalbevan.passiosdk;

public final class KeyFormatter {
    public static String formatKey(String prefix, char separator, int id, char suffixSeparator, String suffix) {
        return prefix + separator + id + suffixSeparator + suffix;
    }
}
