/*
 * Async result contract: a value goes to onSuccess, and a failure goes to onError as a message
 * with an integer code.
 */
package ai.jalbevan.passiosdk;

import org.jetbrains.annotations.NotNull;

public interface ResultCallback<T> {
    void onComplete();

    void onSuccess(T t);

    void onError(@NotNull String message, int code);
}
