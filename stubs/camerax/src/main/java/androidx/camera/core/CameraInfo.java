// Stand-in for CameraX's androidx.camera.core.CameraInfo (camera-core): facts about the bound camera.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    /** Zoom range (and zoom) of the camera; its value is set once the camera is bound. */
    LiveData<ZoomState> getZoomState();

    /** How far (clockwise) the sensor's images must be turned to stand upright on a display in its natural rotation. */
    int getSensorRotationDegrees();
}
