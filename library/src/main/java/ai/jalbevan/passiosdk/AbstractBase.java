/*
 * Abstract base whose int constructor ignores its argument and delegates to the no-argument one.
 */
package ai.jalbevan.passiosdk;

public abstract class AbstractBase {
    public AbstractBase() {
    }

    public AbstractBase(int i) {
        this();
    }
}
