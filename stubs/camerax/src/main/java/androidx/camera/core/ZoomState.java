// Stand-in for CameraX's androidx.camera.core.ZoomState (camera-core): the zoom range of a camera.
package androidx.camera.core;

public interface ZoomState {
    float getMinZoomRatio();

    float getMaxZoomRatio();
}
