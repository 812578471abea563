/*
 * Holds one mutable static int counter, starting at zero, with no synchronization.
 */
package ai.jalbevan.passiosdk;

public abstract class CounterHolder {
    public static int counter = 0;
}
