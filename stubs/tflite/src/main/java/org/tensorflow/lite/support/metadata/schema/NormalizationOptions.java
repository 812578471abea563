/*
 * Stand-in for TensorFlow Lite metadata's schema.NormalizationOptions (no JVM build is served):
 * per-channel mean and std, filled by ProcessUnit.options.
 */
package org.tensorflow.lite.support.metadata.schema;

public class NormalizationOptions {
    float[] mean = new float[0];
    float[] std = new float[0];

    public float mean(int j) {
        return mean[j];
    }

    public float std(int j) {
        return std[j];
    }
}
