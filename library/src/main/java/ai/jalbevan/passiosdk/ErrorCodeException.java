package ai.jalbevan.passiosdk;

import org.jetbrains.annotations.Nullable;

/**
 * Exception carrying an error code along with its message.
 */
final public class ErrorCodeException extends Exception {
    /**
     * Numeric code fixed at construction; the message itself may be null.
     */
    public final int code;

    public ErrorCodeException(@Nullable String message, int code) {
        super(message);
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
