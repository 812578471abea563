// Stand-in for CameraX's androidx.camera.core.ImageInfo (camera-core): facts about one image.
package androidx.camera.core;

public interface ImageInfo {
    /** How far (clockwise) the image must be turned to stand upright on the target display rotation. */
    int getRotationDegrees();
}
