// Stand-in for CameraX's androidx.camera.core.ImageAnalysis (camera-core): hands camera frames (YUV_420_888) to an
// analyzer on the analyzer's executor. Like CameraX's default, a new frame comes only once the last one is closed.
package androidx.camera.core;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ImageAnalysis extends UseCase {
    volatile Executor executor;
    volatile Analyzer analyzer;
    final AtomicBoolean frameOpen = new AtomicBoolean();

    private ImageAnalysis(Builder builder) {
        super(builder.targetRotation, builder.targetAspectRatio, null);
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    @Override
    int longSide() {
        return 640;
    }

    public interface Analyzer {
        /** Gets one frame; the analyzer owns it and must close it. */
        void analyze(ImageProxy image);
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

        public ImageAnalysis build() {
            return new ImageAnalysis(this);
        }
    }
}
