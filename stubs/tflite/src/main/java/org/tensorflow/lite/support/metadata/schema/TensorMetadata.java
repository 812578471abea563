/*
 * Stand-in for TensorFlow Lite metadata's schema.TensorMetadata (no JVM build is served): the
 * metadata of one input, with its one process unit (normalisation).
 */
package org.tensorflow.lite.support.metadata.schema;

public class TensorMetadata {
    private final float mean;
    private final float std;

    public TensorMetadata(float mean, float std) {
        this.mean = mean;
        this.std = std;
    }

    public ProcessUnit processUnits(int j) {
        return j == 0 ? new ProcessUnit(mean, std) : null;
    }
}
