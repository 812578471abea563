/*
 * Holds the single Android camera permission in a shared static array.
 */
package ai.jalbevan.passiosdk;

public abstract class CameraPermissions {
    public static final String[] requiredPermissions = {"android.permission.CAMERA"};
}
