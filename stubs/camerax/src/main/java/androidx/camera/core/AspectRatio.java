// Stand-in for CameraX's androidx.camera.core.AspectRatio (camera-core): the two aspect ratios a use case may ask for.
package androidx.camera.core;

public final class AspectRatio {
    /** 4:3, the long side divided by the short side is 1.33. */
    public static final int RATIO_4_3 = 0;
    /** 16:9, the long side divided by the short side is 1.78. */
    public static final int RATIO_16_9 = 1;

    private AspectRatio() {
    }

    /** The long side over the short side of the given ratio constant. */
    static double value(int aspectRatio) {
        return aspectRatio == RATIO_16_9 ? 16.0 / 9.0 : 4.0 / 3.0;
    }
}
