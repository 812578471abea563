/*
 * A checked exception that carries a message plus a numeric error code.
 */
package ai.jalbevan.passiosdk;

public final class ApiException extends Exception {

    public final int errorCode;

    public ApiException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
