package ai.jalbevan.passiosdk;

/**
 * A simple counter holder.
 */
public abstract class CounterHolder {
    /**
     * A single counter shared by the whole process, starting at zero.
     */
    public static int count = 0;
}
