/*
 * Builds an android.graphics.Matrix that maps an input frame onto an output frame by rotating
 * about the input centre, scaling to the output size, then shifting to the output centre.
 */
package ai.jalbevan.passiosdk;

public abstract class ImageMatrixUtils {

    public static android.graphics.Matrix createTransformMatrix(int inputWidth, int inputHeight, int outputWidth, int outputHeight, int rotationDegrees, boolean maintainAspectRatio) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Only nonzero multiples of 90 rotate; translating to the input centre first makes the
        // rotation pivot about the image middle.
        if (rotationDegrees != 0 && rotationDegrees % 90 == 0) {
            float tx = -inputWidth / 2.0f;
            float ty = -inputHeight / 2.0f;
            matrix.postTranslate(tx, ty);
            matrix.postRotate(rotationDegrees);
        }
        // Rotations by an odd multiple of 90 degrees swap width and height
        boolean swappedDimensions = (Math.abs(rotationDegrees) + 90) % 180 == 0;
        int inputWidthAdj = swappedDimensions ? inputHeight : inputWidth;
        int inputHeightAdj = swappedDimensions ? inputWidth : inputHeight;
        if (inputWidthAdj != outputWidth || inputHeightAdj != outputHeight) {
            float scaleFactorX = (float) outputWidth / inputWidthAdj;
            float scaleFactorY = (float) outputHeight / inputHeightAdj;
            if (maintainAspectRatio) {
                // The larger factor covers the whole output and crops the overflow, e.g. 640x480
                // into 300x300 gives max(0.469, 0.625) = 0.625.
                float scaleFactor = Math.max(scaleFactorX, scaleFactorY);
                matrix.postScale(scaleFactor, scaleFactor);
            } else {
                matrix.postScale(scaleFactorX, scaleFactorY);
            }
        }
        // Moves the centred origin to the output middle.
        if (rotationDegrees != 0) {
            float tx = outputWidth / 2.0f;
            float ty = outputHeight / 2.0f;
            matrix.postTranslate(tx, ty);
        }
        return matrix;
    }
}
