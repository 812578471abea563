/*
 * Static shortcut returning the companion's getInstance result, cast to NativeUtils.
 */
package ai.jalbevan.passiosdk;

import ai.jalbevan.passiosdk.core.os.NativeUtils;

public abstract class NativeUtilsAccess {
    public static NativeUtils getNativeUtils() {
        return (NativeUtils) ai.jalbevan.passiosdk.core.os.NativeUtils.Companion.getInstance();
    }
}
