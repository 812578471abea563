// Stand-in for CameraX's androidx.camera.core.MeteringPoint (camera-core): a point to focus on, normalized to 0..1.
package androidx.camera.core;

public class MeteringPoint {
    final float x;
    final float y;

    MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
