package ai.jalbevan.passiosdk;

/**
 * Shared base for {@link Callback} implementations whose
 * {@code noOp()} does nothing.
 */
public abstract class NoOpBase implements Callback {

    /**
     * Final, so subclasses cannot give noOp any behavior.
     */
    @Override
    public final void onComplete() {
    }
}
