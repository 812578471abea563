// Stand-in for CameraX's androidx.camera.core.MeteringPointFactory (camera-core): makes metering points.
package androidx.camera.core;

public abstract class MeteringPointFactory {
    public abstract MeteringPoint createPoint(float x, float y);
}
