/*
 * Unchecked wrapper that carries an InterruptedException where checked exceptions can't go;
 * getCause returns it typed as InterruptedException.
 */
package ai.jalbevan.passiosdk;

public final class WrappedInterruptedException extends RuntimeException {
    public WrappedInterruptedException(InterruptedException interruptedException) {
        super(interruptedException);
    }

    @Override
    public final Throwable getCause() {
        InterruptedException cause = (InterruptedException) super.getCause();
        return cause;
    }
}
