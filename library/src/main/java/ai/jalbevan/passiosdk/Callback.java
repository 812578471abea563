/*
 * Three notifications: a success result, an error with message and code, and completion.
 */
package ai.jalbevan.passiosdk;

public interface Callback {
    void onSuccess(Object result);
    void onError(String message, int code);
    void onComplete();
}
