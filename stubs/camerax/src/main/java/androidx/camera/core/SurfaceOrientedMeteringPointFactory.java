// Stand-in for CameraX's androidx.camera.core.SurfaceOrientedMeteringPointFactory (camera-core): metering points from
// coordinates on a surface of the given width and height.
package androidx.camera.core;

public class SurfaceOrientedMeteringPointFactory extends MeteringPointFactory {
    private final float width;
    private final float height;

    public SurfaceOrientedMeteringPointFactory(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(x / width, y / height);
    }
}
