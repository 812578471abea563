/*
 * Appends two strings to the given builder and returns all of the builder's text, including any
 * earlier contents.
 */
package ai.jalbevan.passiosdk;

public abstract class StringConcat {

    public static String appendAll(StringBuilder builder, String str1, String str2) {
        return builder.append(str1).append(str2).toString();
    }
}
