// Stand-in for CameraX's androidx.camera.core.ResolutionInfo (camera-core): the resolution a bound Preview got.
package androidx.camera.core;

import android.util.Size;

public final class ResolutionInfo {
    private final Size resolution;

    ResolutionInfo(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }
}
