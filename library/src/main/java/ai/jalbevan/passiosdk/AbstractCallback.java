/*
 * Base ResultCallback whose onComplete is a final no-op that subclasses cannot override.
 */
package ai.jalbevan.passiosdk;

public abstract class AbstractCallback<T> implements ResultCallback<T> {
    @Override
    public final void onComplete() {
        // no-op
    }
}
