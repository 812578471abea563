/*
 * Stand-in for TensorFlow Lite support's org.tensorflow.lite.support.metadata.MetadataExtractor
 * (no JVM build is served). It reads input 0's shape and normalisation from the plain stand-in
 * model format (org.tensorflow.lite.StandInModel).
 */
package org.tensorflow.lite.support.metadata;

import java.nio.ByteBuffer;
import org.tensorflow.lite.StandInModel;
import org.tensorflow.lite.support.metadata.schema.TensorMetadata;

public class MetadataExtractor {
    private final StandInModel model;

    public MetadataExtractor(ByteBuffer buffer) {
        model = new StandInModel(buffer);
    }

    public boolean hasMetadata() {
        return model.std != 0f;
    }

    public boolean isMinimumParserVersionSatisfied() {
        return model.version <= 1;
    }

    /** [1, height, width, 3] for input 0. */
    public int[] getInputTensorShape(int inputIndex) {
        checkIndex(inputIndex);
        return new int[] {1, model.height, model.width, 3};
    }

    public TensorMetadata getInputTensorMetadata(int inputIndex) {
        checkIndex(inputIndex);
        return hasMetadata() ? new TensorMetadata(model.mean, model.std) : null;
    }

    private static void checkIndex(int inputIndex) {
        if (inputIndex != 0) {
            throw new IllegalArgumentException("The model has one input; asked for " + inputIndex);
        }
    }
}
