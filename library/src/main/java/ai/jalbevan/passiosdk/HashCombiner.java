/*
 * Computes (hashCode + offset) * multiplier; int overflow wraps around.
 */
package ai.jalbevan.passiosdk;

public final class HashCombiner {
    public static int combine(String value, int offset, int multiplier) {
        return (value.hashCode() + offset) * multiplier;
    }
}
