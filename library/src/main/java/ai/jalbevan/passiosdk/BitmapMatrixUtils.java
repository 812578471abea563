package ai.jalbevan.passiosdk;

import android.graphics.Matrix;

/**
 * Utility for creating a transformation matrix based on scaling and rotation.
 */
public abstract class BitmapMatrixUtils {

    public static Matrix createTransformMatrix(int width, int height, int newWidth, int newHeight, int rotationDegrees) {
        // Create a new matrix for transformation
        Matrix matrix = new Matrix();

        // Apply rotation if necessary
        if (rotationDegrees != 0 && (rotationDegrees % 90 == 0)) {
            // Rotation has to turn about the image centre, so the origin moves there first.
            matrix.postTranslate(-width / 2.0f, -height / 2.0f);
            matrix.postRotate(rotationDegrees);
        }

        // Calculate effective dimensions after rotation
        boolean swappedDimensions = (Math.abs(rotationDegrees) + 90) % 180 == 0;
        // At 90 or 270 degrees width and height swap, so a 640x480 image turned 90 is scaled as
        // 480x640.
        int effectiveWidth = swappedDimensions ? height : width;
        int effectiveHeight = swappedDimensions ? width : height;

        // Apply scaling if the effective dimensions don't match the target dimensions
        if (effectiveWidth != newWidth || effectiveHeight != newHeight) {
            float scaleX = (float) newWidth / (float) effectiveWidth;
            float scaleY = (float) newHeight / (float) effectiveHeight;
            matrix.postScale(scaleX, scaleY);
        }

        // Move the origin back from the center if rotation was applied
        if (rotationDegrees != 0) {
            // Recentres on the target size; for example, a newWidth of 480 shifts right by 240.
            matrix.postTranslate(newWidth / 2.0f, newHeight / 2.0f);
        }

        return matrix;
    }
}
