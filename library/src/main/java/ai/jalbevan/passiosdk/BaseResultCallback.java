/*
 * Callback base with a final no-op onComplete, so subclasses implement only onSuccess and onError.
 */
package ai.jalbevan.passiosdk;

public abstract class BaseResultCallback<T> implements ResultCallback<T> {
    public BaseResultCallback() {
    }

    @Override
    public final void onComplete() {
    }
}
