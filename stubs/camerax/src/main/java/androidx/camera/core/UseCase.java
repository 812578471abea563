// Stand-in for CameraX's androidx.camera.core.UseCase (camera-core): what Preview, ImageAnalysis and ImageCapture share.
package androidx.camera.core;

import android.util.Size;
import android.view.Surface;

public abstract class UseCase {
    final int targetRotation;
    final Integer targetAspectRatio;
    final Size targetResolution;
    /** Set by the camera it is bound to: the size of its images in the sensor's orientation. */
    volatile Size attachedResolution;
    volatile StandInCamera camera;

    UseCase(int targetRotation, Integer targetAspectRatio, Size targetResolution) {
        this.targetRotation = targetRotation;
        this.targetAspectRatio = targetAspectRatio;
        this.targetResolution = targetResolution;
    }

    /** The size of the images of this use case, in the sensor's orientation; null while not bound. */
    public Size getAttachedSurfaceResolution() {
        return attachedResolution;
    }

    /** The long side of the images this use case takes when only an aspect ratio is asked for. */
    abstract int longSide();

    /** The degrees of the display rotation (a Surface.ROTATION_* value) this use case targets. */
    int targetRotationDegrees() {
        switch (targetRotation) {
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            default: return 0;
        }
    }
}
