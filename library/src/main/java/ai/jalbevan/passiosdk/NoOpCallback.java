package ai.jalbevan.passiosdk;

/**
 * An abstract callback implementation that ignores the completion event.
 * Subclasses should implement onSuccess and onError as appropriate.
 */
public abstract class NoOpCallback implements ResultCallback2 {
    /**
     * Called when the operation completes. By default, this method does nothing.
     */
    @Override
    public final void onComplete() {
        // Implementation ignores this event.
    }
}
