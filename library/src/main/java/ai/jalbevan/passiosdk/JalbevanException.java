/*
 * Checked exception that carries a numeric status code alongside its message.
 */
package ai.jalbevan.passiosdk;

public final class JalbevanException extends Exception {
    public final int code;

    public JalbevanException(String message, int statusCode) {
        super(message);
        code = statusCode;
    }
}
