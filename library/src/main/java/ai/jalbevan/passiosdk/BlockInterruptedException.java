/*
 * Unchecked wrapper for an interrupt; getCause returns the wrapped InterruptedException, which the
 * constructor guarantees.
 */
package ai.jalbevan.passiosdk;

public final class BlockInterruptedException extends RuntimeException {
    public BlockInterruptedException(InterruptedException e) {
        super(e);
    }

    @Override
    public final Throwable getCause() {
        return (InterruptedException)super.getCause();
    }
}
