/*
 * Lists the single runtime permission, camera access, that the library checks.
 */
package ai.jalbevan.passiosdk;

import android.Manifest;

public abstract class CameraPermissions {
    public static final String[] requiredPermissions = {Manifest.permission.CAMERA};
}
