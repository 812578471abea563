/*
 * Holds the Android runtime permissions the SDK requires; the array currently lists only camera
 * access.
 */
package ai.jalbevan.passiosdk;

import android.Manifest;

import org.jetbrains.annotations.NotNull;

public final class PermissionConstants {
    @NotNull
    public static final String[] requiredPermissions = new String[] {
            Manifest.permission.CAMERA
    };
}
