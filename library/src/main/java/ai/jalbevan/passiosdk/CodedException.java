/*
 * Checked exception that pairs a message with an integer error code, fixed at construction and
 * returned by getErrorCode.
 */
package ai.jalbevan.passiosdk;

import org.jetbrains.annotations.Nullable;

public final class CodedException extends Exception {
    public final int errorCode;

    public CodedException(@Nullable String message, int code) {
        super(message);
        this.errorCode = code;
    }

    public final int getErrorCode() {
        int n = this.errorCode;
        return n;
    }
}
