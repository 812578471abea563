// Part of the CameraX stand-in (no CameraX class of this name): the ImageProxy the stand-in camera hands out, made
// from a rendered Bitmap, either as a YUV_420_888 frame or as a JPEG picture; getImage() gives the same image as an
// android.media.Image.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

final class CameraImage implements ImageProxy, ImageInfo {
    private final int width;
    private final int height;
    private final int format;
    private final int rotationDegrees;
    private final CameraPlane[] planes;
    private final long timestamp = System.nanoTime();
    private final Runnable onClose;
    private final AtomicBoolean closed = new AtomicBoolean();
    private final MediaImage mediaImage = new MediaImage();

    private CameraImage(int width, int height, int format, int rotationDegrees, CameraPlane[] planes, Runnable onClose) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.rotationDegrees = rotationDegrees;
        this.planes = planes;
        this.onClose = onClose;
    }

    /**
     * The Y, U and V planes (full-range BT.601, as camera frames use) of an RGB picture of even width and height:
     * one byte per sample, U and V at half width and half height, each from the mean of a 2x2 block.
     */
    static byte[][] yuvPlanes(Bitmap rgb) {
        int w = rgb.getWidth();
        int h = rgb.getHeight();
        int[] argb = new int[w * h];
        rgb.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] y = new byte[w * h];
        byte[] u = new byte[(w / 2) * (h / 2)];
        byte[] v = new byte[(w / 2) * (h / 2)];
        for (int i = 0; i < w * h; i++) {
            int c = argb[i];
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            y[i] = (byte) clamp((77 * r + 150 * g + 29 * b + 128) >> 8);
        }
        for (int row = 0; row < h / 2; row++) {
            for (int col = 0; col < w / 2; col++) {
                int r = 0;
                int g = 0;
                int b = 0;
                for (int k = 0; k < 4; k++) {
                    int c = argb[(2 * row + k / 2) * w + 2 * col + k % 2];
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                r /= 4;
                g /= 4;
                b /= 4;
                int i = row * (w / 2) + col;
                u[i] = (byte) clamp(((-43 * r - 85 * g + 128 * b + 128) >> 8) + 128);
                v[i] = (byte) clamp(((128 * r - 107 * g - 21 * b + 128) >> 8) + 128);
            }
        }
        return new byte[][] {y, u, v};
    }

    /** A YUV_420_888 frame of the given planes (see yuvPlanes); each frame gets its own copy of the bytes. */
    static CameraImage yuv(byte[][] yuv, int width, int height, int rotationDegrees, Runnable onClose) {
        CameraPlane[] planes = {
            new CameraPlane(ByteBuffer.wrap(yuv[0].clone()), width, 1),
            new CameraPlane(ByteBuffer.wrap(yuv[1].clone()), width / 2, 1),
            new CameraPlane(ByteBuffer.wrap(yuv[2].clone()), width / 2, 1),
        };
        return new CameraImage(width, height, ImageFormat.YUV_420_888, rotationDegrees, planes, onClose);
    }

    /** A JPEG picture of the bitmap: one plane holding the JPEG bytes. */
    static CameraImage jpeg(Bitmap picture, int rotationDegrees) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        CameraPlane[] planes = {new CameraPlane(ByteBuffer.wrap(out.toByteArray()), 0, 0)};
        return new CameraImage(picture.getWidth(), picture.getHeight(), ImageFormat.JPEG, rotationDegrees, planes,
                () -> { });
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getFormat() {
        return format;
    }

    @Override
    public Rect getCropRect() {
        return new Rect(0, 0, width, height);
    }

    @Override
    public PlaneProxy[] getPlanes() {
        return planes.clone();
    }

    @Override
    public ImageInfo getImageInfo() {
        return this;
    }

    @Override
    public int getRotationDegrees() {
        return rotationDegrees;
    }

    @Override
    public Image getImage() {
        return closed.get() ? null : mediaImage;
    }

    @Override
    public void close() {
        if (closed.compareAndSet(false, true)) {
            onClose.run();
        }
    }

    static final class CameraPlane extends Image.Plane implements PlaneProxy {
        private final ByteBuffer buffer;
        private final int rowStride;
        private final int pixelStride;

        CameraPlane(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }

    private final class MediaImage extends Image {
        MediaImage() {
            mIsImageValid = true;
        }

        @Override
        public int getFormat() {
            return format;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Image.Plane[] getPlanes() {
            return planes.clone();
        }

        @Override
        public void close() {
            mIsImageValid = false;
            CameraImage.this.close();
        }
    }
}
