/*
 * Stand-in for TensorFlow Lite metadata's schema.ProcessUnit (no JVM build is served): a
 * normalisation unit whose options fill a NormalizationOptions.
 */
package org.tensorflow.lite.support.metadata.schema;

public class ProcessUnit {
    private final float mean;
    private final float std;

    ProcessUnit(float mean, float std) {
        this.mean = mean;
        this.std = std;
    }

    public NormalizationOptions options(NormalizationOptions obj) {
        obj.mean = new float[] {mean};
        obj.std = new float[] {std};
        return obj;
    }
}
