// Stand-in for CameraX's androidx.camera.core.ImageCapture (camera-core): takes a still picture (a JPEG ImageProxy)
// of what the bound camera sees.
package androidx.camera.core;

import android.util.Size;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {

    private ImageCapture(Builder builder) {
        super(builder.targetRotation, builder.targetAspectRatio, builder.targetResolution);
    }

    /**
     * Takes a picture on the camera's own thread and calls back on the given executor: onCaptureSuccess with a JPEG
     * image (one plane holding the JPEG bytes), or onError when this use case is not bound or the camera sees nothing.
     */
    public void takePicture(Executor executor, OnImageCapturedCallback callback) {
        StandInCamera bound = camera;
        if (bound == null) {
            executor.execute(() -> callback.onError(new ImageCaptureException("Not bound to a valid Camera")));
            return;
        }
        bound.capture(this, executor, callback);
    }

    @Override
    int longSide() {
        return 1920;
    }

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
            image.close();
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    public static final class Builder {
        private int targetRotation;
        private Integer targetAspectRatio;
        private Size targetResolution;

        public Builder setTargetRotation(int rotation) {
            this.targetRotation = rotation;
            return this;
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            this.targetAspectRatio = aspectRatio;
            return this;
        }

        /** The size wanted, in the orientation of the target rotation (so portrait for a portrait display). */
        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(this);
        }
    }
}
