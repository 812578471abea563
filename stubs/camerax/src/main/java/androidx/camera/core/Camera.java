// Stand-in for CameraX's androidx.camera.core.Camera (camera-core): what bindToLifecycle returns.
package androidx.camera.core;

public interface Camera {
    CameraInfo getCameraInfo();

    CameraControl getCameraControl();
}
