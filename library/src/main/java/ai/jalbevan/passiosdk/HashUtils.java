/*
 * Returns (seed + input.hashCode()) * multiplier, wrapping on int overflow.
 */
package ai.jalbevan.passiosdk;

public abstract class HashUtils {

   public static int combineHash(String input, int seed, int multiplier) {
        int hash = input.hashCode();
        return (seed + hash) * multiplier;
    }

}
