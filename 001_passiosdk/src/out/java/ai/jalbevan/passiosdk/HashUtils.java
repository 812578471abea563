/*
 * Adds the seed string's hashCode to value, then multiplies by multiplier; overflow wraps.
 */
package ai.jalbevan.passiosdk;

/**
 * Utility methods for hashing.
 */
public abstract class HashUtils {

    public static int hashCombine(String seed, int value, int multiplier) {
        return (value + seed.hashCode()) * multiplier;
    }
}
