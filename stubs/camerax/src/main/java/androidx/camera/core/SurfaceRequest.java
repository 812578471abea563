// Stand-in for CameraX's androidx.camera.core.SurfaceRequest (camera-core): a bound Preview asks its surface provider
// for a surface of this resolution.
package androidx.camera.core;

import android.util.Size;

public final class SurfaceRequest {
    private final Size resolution;

    SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }
}
