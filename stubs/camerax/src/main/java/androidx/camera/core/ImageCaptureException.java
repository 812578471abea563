// Stand-in for CameraX's androidx.camera.core.ImageCaptureException (camera-core): why a takePicture failed.
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    public ImageCaptureException(String message) {
        super(message);
    }
}
