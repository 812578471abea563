/*
 * Returns a new builder that already holds value; a null value is appended as "null".
 */
package ai.jalbevan.passiosdk;

public final class StringBuilders {
    public static StringBuilder newStringBuilder(String value) {
        return new StringBuilder().append(value);
    }
}
