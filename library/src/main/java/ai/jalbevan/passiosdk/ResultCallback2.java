/*
 * Callback hooks for a success result, an error with a code, and completion.
 */
package ai.jalbevan.passiosdk;

public interface ResultCallback2 {

    void onSuccess(Object result);

    void onError(String error, int errorCode);

    void onComplete();
}
