// Stand-in for CameraX's androidx.camera.core.ImageProxy (camera-core): one camera image (a YUV_420_888 frame or a
// JPEG picture) with its planes.
package androidx.camera.core;

import android.graphics.Rect;
import android.media.Image;
import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    int getWidth();

    int getHeight();

    /** An android.graphics.ImageFormat value: YUV_420_888 for analysis frames, JPEG for pictures. */
    int getFormat();

    Rect getCropRect();

    PlaneProxy[] getPlanes();

    ImageInfo getImageInfo();

    /** The same image as an android.media.Image (same planes and buffers). */
    Image getImage();

    @Override
    void close();

    interface PlaneProxy {
        int getRowStride();

        int getPixelStride();

        ByteBuffer getBuffer();
    }
}
