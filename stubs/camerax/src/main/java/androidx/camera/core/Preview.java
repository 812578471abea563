// Stand-in for CameraX's androidx.camera.core.Preview (camera-core): the use case that feeds a PreviewView.
package androidx.camera.core;

import android.util.Size;

public final class Preview extends UseCase {
    private volatile SurfaceProvider surfaceProvider;

    private Preview(Builder builder) {
        super(builder.targetRotation, builder.targetAspectRatio, null);
    }

    /** Receives the surface request once the preview is bound (and again if it is set while bound). */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        requestSurface();
    }

    /** The resolution the bound preview got; null while not bound. */
    public ResolutionInfo getResolutionInfo() {
        Size size = attachedResolution;
        return size == null ? null : new ResolutionInfo(size);
    }

    void requestSurface() {
        Size size = attachedResolution;
        SurfaceProvider provider = surfaceProvider;
        if (size != null && provider != null) {
            provider.onSurfaceRequested(new SurfaceRequest(size));
        }
    }

    @Override
    int longSide() {
        return 1280;
    }

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    public static final class Builder {
        private int targetRotation;
        private Integer targetAspectRatio;

        public Builder setTargetRotation(int rotation) {
            this.targetRotation = rotation;
            return this;
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            this.targetAspectRatio = aspectRatio;
            return this;
        }

        public Preview build() {
            return new Preview(this);
        }
    }
}
