package ai.jalbevan.passiosdk;

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult;

import kotlin.jvm.functions.Function1;

public abstract class ErrorDelivery {
    public static void emitError(String message, Function1 callback) {
        // The message is wrapped in JalbevanResult.Error; a null callback throws
        // NullPointerException.
        callback.invoke(new JalbevanResult.Error(message));
    }
}
