/*
 * Joins left, bsize in decimal and mid in that order; a null string becomes the text null.
 */
package ai.jalbevan.passiosdk;

public abstract class StringUtils {
    public static String concat(String left, int bsize, String mid) {
        return left + bsize + mid;
    }
}
