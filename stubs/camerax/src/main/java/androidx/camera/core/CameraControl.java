// Stand-in for CameraX's androidx.camera.core.CameraControl (camera-core): zoom, torch and focus of the bound camera.
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {
    /** Zooms; a ratio outside the camera's range is clamped to it. */
    ListenableFuture<Void> setZoomRatio(float ratio);

    ListenableFuture<Void> enableTorch(boolean torch);

    ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action);
}
