// Part of the CameraX stand-in (no CameraX class of this name): the device camera that ProcessCameraProvider binds
// use cases to. It is the Camera, CameraInfo and CameraControl that bindToLifecycle returns.
//
// HOOK - what the lens sees: call StandInCamera.setPicture(bitmap) (a test or the example does, any time, from any
// thread; hand a new Bitmap to change the scene, frames are made again only when the picture, size, rotation or zoom
// change). Until a picture is given the camera sees nothing: no frames, and takePicture reports an error.
//
// What it does with the picture, while the lifecycle owner it is bound to is at least STARTED:
// - Frames: about every 33 ms, if the last frame was closed, each bound ImageAnalysis with an analyzer gets a new
//   YUV_420_888 frame on its executor. A frame is the picture cropped at its centre to the use case's aspect ratio,
//   narrowed by the zoom ratio, scaled to the use case's size and turned into the sensor's orientation; its
//   imageInfo.rotationDegrees tells how far to turn it (clockwise) to stand upright again.
// - Sizes (in the sensor's orientation, long side first): ImageAnalysis 640 x (640 / ratio), Preview 1280 x
//   (1280 / ratio), ImageCapture 1920 x (1920 / ratio), ratio 4:3 unless setTargetAspectRatio says 16:9; an
//   ImageCapture with setTargetResolution gets that size (turned into the sensor's orientation).
// - Sensor: the back lens is turned 90 degrees, the front lens 270; rotationDegrees = sensor - display rotation for
//   the back lens, sensor + display rotation for the front lens.
// - Zoom from MIN_ZOOM_RATIO to MAX_ZOOM_RATIO (setZoomRatio refuses a ratio out of that range and keeps the old
//   one); torch on and off (the back lens only, the front lens has no flash unit); focus actions are kept.
// - takePicture: a JPEG of the same view of the picture, delivered on the capture's executor.
// isTorchOn(), getZoomRatio() and getFocusPoint() tell what the bound camera does now (for tests).
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class StandInCamera implements Camera, CameraInfo, CameraControl {
    public static final float MIN_ZOOM_RATIO = 1f;
    public static final float MAX_ZOOM_RATIO = 8f;
    private static final long FRAME_INTERVAL_MS = 33;
    private static final String TAG = "StandInCamera";

    private static volatile Bitmap picture;
    private static volatile StandInCamera current;

    private final int lensFacing;
    private final LifecycleOwner owner;
    private final MutableLiveData<ZoomState> zoomState;
    private final List<UseCase> useCases = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService thread;
    private final LifecycleEventObserver observer;
    private volatile boolean started;
    private volatile boolean closed;
    private volatile float zoomRatio = MIN_ZOOM_RATIO;
    private volatile boolean torch;
    private volatile FocusMeteringAction focus;
    // Last frame made, reused while picture, size, rotation and zoom stay the same (camera thread only).
    private Object[] lastFrameKey;
    private byte[][] lastFrame;

    /** Hands the camera the picture its lens sees from now on (null: it sees nothing). */
    public static void setPicture(Bitmap bitmap) {
        picture = bitmap;
    }

    /** Whether the torch of the bound camera is on. */
    public static boolean isTorchOn() {
        StandInCamera camera = current;
        return camera != null && !camera.closed && camera.torch;
    }

    /** The zoom ratio of the bound camera (MIN_ZOOM_RATIO when none is bound). */
    public static float getZoomRatio() {
        StandInCamera camera = current;
        return camera == null || camera.closed ? MIN_ZOOM_RATIO : camera.zoomRatio;
    }

    /** The point (x, y, normalized to 0..1) of the last focus action of the bound camera; null when none. */
    public static float[] getFocusPoint() {
        StandInCamera camera = current;
        FocusMeteringAction action = camera == null || camera.closed ? null : camera.focus;
        return action == null ? null : new float[] {action.point.x, action.point.y};
    }

    private StandInCamera(LifecycleOwner owner, int lensFacing) {
        this.owner = owner;
        this.lensFacing = lensFacing;
        this.zoomState = new MutableLiveData<>(new Zoom(zoomRatio));
        this.thread = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread t = new Thread(runnable, TAG);
            t.setDaemon(true);
            return t;
        });
        this.observer = (source, event) -> {
            if (event == Lifecycle.Event.ON_START) {
                started = true;
            } else if (event == Lifecycle.Event.ON_STOP) {
                started = false;
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                close();
            }
        };
    }

    /**
     * Opens the camera the selector names (back when it names none) for the owner; call on the main thread. Only a
     * back and a front camera exist.
     */
    public static StandInCamera open(LifecycleOwner owner, CameraSelector selector) {
        int facing = selector.lensFacing == null ? CameraSelector.LENS_FACING_BACK : selector.lensFacing;
        if (facing != CameraSelector.LENS_FACING_BACK && facing != CameraSelector.LENS_FACING_FRONT) {
            throw new IllegalArgumentException("No available camera can be found for lens facing " + facing);
        }
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to bind to a destroyed lifecycle");
        }
        StandInCamera camera = new StandInCamera(owner, facing);
        owner.getLifecycle().addObserver(camera.observer);
        camera.thread.scheduleWithFixedDelay(camera::nextFrames, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
        current = camera;
        return camera;
    }

    /** Whether this camera is the one the selector names, open for the same owner. */
    public boolean serves(LifecycleOwner owner, CameraSelector selector) {
        int facing = selector.lensFacing == null ? CameraSelector.LENS_FACING_BACK : selector.lensFacing;
        return !closed && this.owner == owner && lensFacing == facing;
    }

    /** Binds the use cases: each gets its size, a Preview asks its surface provider for a surface. */
    public void bind(UseCase... cases) {
        for (UseCase useCase : cases) {
            if (useCases.contains(useCase)) {
                continue;
            }
            if (useCase.camera != null && !useCase.camera.closed) {
                throw new IllegalStateException("Use case " + useCase + " already bound to a different camera");
            }
            useCase.attachedResolution = resolution(useCase);
            useCase.camera = this;
            useCases.add(useCase);
            if (useCase instanceof Preview) {
                ((Preview) useCase).requestSurface();
            }
        }
    }

    public boolean isBound(UseCase useCase) {
        return !closed && useCases.contains(useCase);
    }

    public boolean isClosed() {
        return closed;
    }

    /** Unbinds every use case and closes the camera. */
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        started = false;
        thread.shutdown();
        for (UseCase useCase : useCases) {
            useCase.attachedResolution = null;
            useCase.camera = null;
        }
        useCases.clear();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            owner.getLifecycle().removeObserver(observer);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> owner.getLifecycle().removeObserver(observer));
        }
    }

    @Override
    public CameraInfo getCameraInfo() {
        return this;
    }

    @Override
    public CameraControl getCameraControl() {
        return this;
    }

    @Override
    public LiveData<ZoomState> getZoomState() {
        return zoomState;
    }

    @Override
    public int getSensorRotationDegrees() {
        return lensFacing == CameraSelector.LENS_FACING_FRONT ? 270 : 90;
    }

    @Override
    public ListenableFuture<Void> setZoomRatio(float ratio) {
        if (closed) {
            return Futures.immediateFailedFuture(new IllegalStateException("Camera is not active."));
        }
        if (ratio < MIN_ZOOM_RATIO || ratio > MAX_ZOOM_RATIO) {
            return Futures.immediateFailedFuture(new IllegalArgumentException("Zoom ratio " + ratio + " is out of range"));
        }
        zoomRatio = ratio;
        Zoom value = new Zoom(zoomRatio);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            zoomState.setValue(value);
        } else {
            zoomState.postValue(value);
        }
        return Futures.immediateVoidFuture();
    }

    @Override
    public ListenableFuture<Void> enableTorch(boolean on) {
        if (closed) {
            return Futures.immediateFailedFuture(new IllegalStateException("Camera is not active."));
        }
        if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
            return Futures.immediateFailedFuture(new IllegalStateException("No flash unit"));
        }
        torch = on;
        return Futures.immediateVoidFuture();
    }

    @Override
    public ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action) {
        if (closed) {
            return Futures.immediateFailedFuture(new IllegalStateException("Camera is not active."));
        }
        focus = action;
        return Futures.immediateVoidFuture();
    }

    void capture(ImageCapture useCase, Executor executor, ImageCapture.OnImageCapturedCallback callback) {
        try {
            thread.execute(() -> {
                Bitmap seen = picture;
                Size size = useCase.attachedResolution;
                if (closed || size == null) {
                    executor.execute(() -> callback.onError(new ImageCaptureException("Camera is closed.")));
                } else if (seen == null) {
                    executor.execute(() -> callback.onError(new ImageCaptureException("The camera sees nothing.")));
                } else {
                    int rotation = rotationDegrees(useCase);
                    CameraImage image = CameraImage.jpeg(render(seen, size, rotation, zoomRatio), rotation);
                    executor.execute(() -> callback.onCaptureSuccess(image));
                }
            });
        } catch (RejectedExecutionException e) {
            executor.execute(() -> callback.onError(new ImageCaptureException("Camera is closed.")));
        }
    }

    private void nextFrames() {
        try {
            Bitmap seen = picture;
            if (!started || closed || seen == null) {
                return;
            }
            for (UseCase useCase : useCases) {
                if (useCase instanceof ImageAnalysis) {
                    nextFrame((ImageAnalysis) useCase, seen);
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Frame failed", e);
        }
    }

    private void nextFrame(ImageAnalysis analysis, Bitmap seen) {
        Executor executor = analysis.executor;
        ImageAnalysis.Analyzer analyzer = analysis.analyzer;
        Size size = analysis.attachedResolution;
        if (executor == null || analyzer == null || size == null || !analysis.frameOpen.compareAndSet(false, true)) {
            return;
        }
        int rotation = rotationDegrees(analysis);
        float zoom = zoomRatio;
        Object[] key = {seen, size, rotation, zoom};
        if (!Arrays.equals(key, lastFrameKey)) {
            lastFrame = CameraImage.yuvPlanes(render(seen, size, rotation, zoom));
            lastFrameKey = key;
        }
        CameraImage frame = CameraImage.yuv(lastFrame, size.getWidth(), size.getHeight(), rotation,
                () -> analysis.frameOpen.set(false));
        try {
            executor.execute(() -> analyzer.analyze(frame));
        } catch (RejectedExecutionException e) {
            frame.close();
        }
    }

    private int rotationDegrees(UseCase useCase) {
        int display = useCase.targetRotationDegrees();
        int sensor = getSensorRotationDegrees();
        return lensFacing == CameraSelector.LENS_FACING_FRONT ? (sensor + display) % 360 : (sensor - display + 360) % 360;
    }

    /** The size of the use case's images in the sensor's orientation (even sides). */
    private Size resolution(UseCase useCase) {
        if (useCase.targetResolution != null) {
            boolean turned = rotationDegrees(useCase) % 180 != 0;
            int w = useCase.targetResolution.getWidth();
            int h = useCase.targetResolution.getHeight();
            return turned ? new Size(even(h), even(w)) : new Size(even(w), even(h));
        }
        int ratio = useCase.targetAspectRatio == null ? AspectRatio.RATIO_4_3 : useCase.targetAspectRatio;
        int longSide = useCase.longSide();
        return new Size(longSide, even((int) Math.round(longSide / AspectRatio.value(ratio))));
    }

    private static int even(int value) {
        return Math.max(2, value & ~1);
    }

    /**
     * What the sensor sees of the picture at this size, rotation and zoom: the largest centred part of the picture
     * with the upright aspect, narrowed by the zoom, scaled and turned back by the rotation.
     */
    static Bitmap render(Bitmap seen, Size size, int rotationDegrees, float zoom) {
        boolean turned = rotationDegrees % 180 != 0;
        float uprightW = turned ? size.getHeight() : size.getWidth();
        float uprightH = turned ? size.getWidth() : size.getHeight();
        float pw = seen.getWidth();
        float ph = seen.getHeight();
        float cropW = pw;
        float cropH = pw * uprightH / uprightW;
        if (cropH > ph) {
            cropH = ph;
            cropW = ph * uprightW / uprightH;
        }
        cropW /= zoom;
        cropH /= zoom;
        RectF crop = new RectF((pw - cropW) / 2, (ph - cropH) / 2, (pw + cropW) / 2, (ph + cropH) / 2);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(crop, new RectF(0, 0, uprightW, uprightH), Matrix.ScaleToFit.FILL);
        Matrix turn = new Matrix();
        turn.setRotate(-rotationDegrees);
        RectF bounds = new RectF(0, 0, uprightW, uprightH);
        turn.mapRect(bounds);
        matrix.postConcat(turn);
        matrix.postTranslate(-bounds.left, -bounds.top);
        Bitmap out = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(seen, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private static final class Zoom implements ZoomState {
        private final float ratio;

        Zoom(float ratio) {
            this.ratio = ratio;
        }

        @Override
        public float getMinZoomRatio() {
            return MIN_ZOOM_RATIO;
        }

        @Override
        public float getMaxZoomRatio() {
            return MAX_ZOOM_RATIO;
        }

        @Override
        public String toString() {
            return "ZoomState(ratio=" + ratio + ", min=" + MIN_ZOOM_RATIO + ", max=" + MAX_ZOOM_RATIO + ")";
        }
    }
}
