/*
 * Wraps an InterruptedException so it can travel through code that only throws unchecked
 * exceptions.
 */
package ai.jalbevan.passiosdk;

/**
 * Unchecked wrapper for an InterruptedException.
 */
public final class InterruptedRuntimeException extends RuntimeException {
    public InterruptedRuntimeException(InterruptedException cause) {
        super(cause);
    }

    @Override
    public final Throwable getCause() {
        // This cast holds because the only constructor sets the cause, and a cause set that way
        // cannot be replaced later.
        return (InterruptedException) super.getCause();
    }
}
