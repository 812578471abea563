/*
 * Gives Callback a final, empty onComplete; subclasses implement onSuccess and onError.
 */
package ai.jalbevan.passiosdk;

public abstract class CallbackBase implements Callback {
    @Override
    public final void onComplete() {
    }
}
