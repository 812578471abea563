/*
 * Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter (no JVM build is served). It
 * runs the small plain model format described in StandInModel.java: the outputs are a
 * deterministic function of input 0 and the model bytes it was built from.
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Interpreter {

    /** Stand-in for Interpreter.Options: holds the thread count, which changes no result. */
    public static class Options {
        int numThreads = -1;

        public Options setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }
    }

    private final StandInModel model;

    /**
     * The options argument is ignored here, unlike TensorFlow Lite, which applies the thread count
     * and any delegates set in Options when building the interpreter.
     */
    public Interpreter(ByteBuffer byteBuffer, Options options) {
        model = new StandInModel(byteBuffer);
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        // Only a single ByteBuffer input is accepted, unlike TensorFlow Lite, which also takes
        // multidimensional arrays and one input per model input tensor.
        if (inputs.length != 1 || !(inputs[0] instanceof ByteBuffer)) {
            throw new IllegalArgumentException("The model takes one ByteBuffer input");
        }
        float[] cells = model.cellMeans((ByteBuffer) inputs[0]);
        switch (model.kind) {
            case StandInModel.CLASSIFIER:
                classify(cells, outputs);
                break;
            case StandInModel.ROW_DETECTOR:
                detectRows(cellScores(cells), outputs);
                break;
            default:
                detectBoxes(cellScores(cells), outputs);
        }
    }

    private void classify(float[] cells, Map<Integer, Object> outputs) {
        float[] p = new float[model.classes];
        float max = Float.NEGATIVE_INFINITY;
        for (int c = 0; c < p.length; c++) {
            p[c] = model.linear(c, cells, 0);
            max = Math.max(max, p[c]);
        }
        float sum = 0f;
        for (int c = 0; c < p.length; c++) {
            p[c] = (float) Math.exp(p[c] - max);
            sum += p[c];
        }
        for (int c = 0; c < p.length; c++) {
            p[c] /= sum;
        }
        for (Map.Entry<Integer, Object> e : outputs.entrySet()) {
            // Only the first dimension's length is checked and the values are copied straight in,
            // rather than checked against the model's real output tensor shape.
            if (!(e.getValue() instanceof float[][]) || ((float[][]) e.getValue())[0].length != p.length) {
                throw new IllegalArgumentException("Output " + e.getKey() + " must be float[1][" + p.length + "]");
            }
            System.arraycopy(p, 0, ((float[][]) e.getValue())[0], 0, p.length);
        }
    }

    /** Per cell: C class scores, then the objectness (best class score). */
    private float[][] cellScores(float[] cells) {
        float[][] scores = new float[model.grid * model.grid][model.classes + 1];
        for (int k = 0; k < scores.length; k++) {
            for (int c = 0; c < model.classes; c++) {
                float s = (float) (1.0 / (1.0 + Math.exp(-model.linear(c, cells, k * 3))));
                scores[k][c] = s;
                scores[k][model.classes] = Math.max(scores[k][model.classes], s);
            }
        }
        return scores;
    }

    private void detectRows(float[][] scores, Map<Integer, Object> outputs) {
        Object o = outputs.get(0);
        int rowBytes = (5 + model.classes) * 4;
        if (!(o instanceof ByteBuffer) || ((ByteBuffer) o).capacity() % rowBytes != 0) {
            throw new IllegalArgumentException("Output 0 must be a ByteBuffer of rows of " + rowBytes + " bytes");
        }
        ByteBuffer out = ((ByteBuffer) o).duplicate().order(((ByteBuffer) o).order());
        int rows = out.capacity() / rowBytes;
        float side = 1f / model.grid;
        for (int r = 0; r < rows; r++) {
            int at = r * rowBytes;
            boolean cell = r < scores.length;
            out.putFloat(at, cell ? (r % model.grid + 0.5f) * side : 0f);
            out.putFloat(at + 4, cell ? (r / model.grid + 0.5f) * side : 0f);
            out.putFloat(at + 8, cell ? side : 0f);
            out.putFloat(at + 12, cell ? side : 0f);
            out.putFloat(at + 16, cell ? scores[r][model.classes] : 0f);
            for (int c = 0; c < model.classes; c++) {
                out.putFloat(at + 20 + c * 4, cell ? scores[r][c] : 0f);
            }
        }
    }

    private void detectBoxes(float[][] scores, Map<Integer, Object> outputs) {
        if (!(outputs.get(0) instanceof float[][][]) || !(outputs.get(1) instanceof float[][])
                || !(outputs.get(2) instanceof float[][]) || !(outputs.get(3) instanceof float[])) {
            throw new IllegalArgumentException("Outputs must be float[1][n][4], float[1][n], float[1][n], float[1]");
        }
        float[][] boxes = ((float[][][]) outputs.get(0))[0];
        float[] classes = ((float[][]) outputs.get(1))[0];
        float[] best = ((float[][]) outputs.get(2))[0];
        List<Integer> order = new ArrayList<>();
        for (int k = 0; k < scores.length; k++) {
            order.add(k);
        }
        int objectness = model.classes;
        order.sort((a, b) -> Float.compare(scores[b][objectness], scores[a][objectness]));
        int n = Math.min(boxes.length, scores.length);
        float side = 1f / model.grid;
        for (int i = 0; i < n; i++) {
            int k = order.get(i);
            int gx = k % model.grid;
            int gy = k / model.grid;
            boxes[i][0] = gy * side;
            boxes[i][1] = gx * side;
            boxes[i][2] = (gy + 1) * side;
            boxes[i][3] = (gx + 1) * side;
            int cls = 0;
            for (int c = 1; c < model.classes; c++) {
                if (scores[k][c] > scores[k][cls]) {
                    cls = c;
                }
            }
            classes[i] = cls;
            best[i] = scores[k][objectness];
        }
        ((float[]) outputs.get(3))[0] = n;
    }
}
