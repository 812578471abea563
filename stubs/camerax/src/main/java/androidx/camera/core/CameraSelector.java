// Stand-in for CameraX's androidx.camera.core.CameraSelector (camera-core): picks the camera by the way its lens faces.
package androidx.camera.core;

public final class CameraSelector {
    /** The lens on the screen side (the SDK's fragments pass 0 for the front camera). */
    public static final int LENS_FACING_FRONT = 0;
    /** The lens on the back (the SDK's fragments pass 1 for the back camera). */
    public static final int LENS_FACING_BACK = 1;

    final Integer lensFacing;

    CameraSelector(Integer lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static final class Builder {
        private Integer lensFacing;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
