// Stand-in for CameraX's androidx.camera.core.CameraInfoUnavailableException (camera-core): camera facts cannot be read.
package androidx.camera.core;

public class CameraInfoUnavailableException extends Exception {
    public CameraInfoUnavailableException(String message) {
        super(message);
    }
}
