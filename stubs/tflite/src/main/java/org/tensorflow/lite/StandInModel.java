/*
 * Stand-in for the model inside a TensorFlow Lite model file (no JVM build of TensorFlow Lite is
 * served). The stand-in Interpreter and MetadataExtractor read this small plain format instead of
 * a FlatBuffer; every number is little-endian, offsets in bytes:
 *
 *    0  4 bytes  magic "JTFL"
 *    4  int      version (1; MetadataExtractor.isMinimumParserVersionSatisfied() holds up to 1)
 *    8  int      kind: 1 = classifier, 2 = row detector, 3 = box detector
 *   12  int      input width W      (input tensor [1, H, W, 3]: 3 uint8 or 3 float32 per pixel,
 *   16  int      input height H      rows top to bottom, pixels left to right)
 *   20  float    mean               normalisation metadata of input 0; std 0 means no metadata
 *   24  float    std
 *   28  int      grid G             the input is averaged over G x G cells, r, g, b mean per cell
 *   32  int      classes C
 *   36  C rows of (N + 1) floats: N weights then a bias
 *         classifier: N = G*G*3 (cell means in row order), logit = w.cells + bias; every output
 *                     (float[1][C]) receives softmax(logits)
 *         detectors:  N = 3 (one cell's r, g, b mean), class score = sigmoid(w.rgb + bias) per
 *                     cell, objectness = the best class score of the cell
 *
 * Row detector output 0 is a ByteBuffer of rows of (5 + C) floats: centre x, centre y, width,
 * height (fractions of the input), objectness, C class scores; row k < G*G is cell k (row order),
 * later rows are 0. Box detector outputs: 0 float[1][n][4] top, left, bottom, right (fractions),
 * 1 float[1][n] class index, 2 float[1][n] score, 3 float[1] count; the n cells with the best
 * objectness, best first (ties: lower cell first).
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class StandInModel {
    public static final int CLASSIFIER = 1;
    public static final int ROW_DETECTOR = 2;
    public static final int BOX_DETECTOR = 3;

    public final int version;
    public final int kind;
    public final int width;
    public final int height;
    public final float mean;
    public final float std;
    public final int grid;
    public final int classes;
    /** classes rows of N weights followed by the bias. */
    public final float[][] weights;

    /** Reads the model from the buffer's first byte on; the buffer's position is left alone. */
    public StandInModel(ByteBuffer model) {
        ByteBuffer b = model.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        if (b.capacity() < 36 || b.get(0) != 'J' || b.get(1) != 'T' || b.get(2) != 'F' || b.get(3) != 'L') {
            throw new IllegalArgumentException("The model is not a stand-in model (no JTFL header)");
        }
        version = b.getInt(4);
        kind = b.getInt(8);
        width = b.getInt(12);
        height = b.getInt(16);
        mean = b.getFloat(20);
        std = b.getFloat(24);
        grid = b.getInt(28);
        classes = b.getInt(32);
        if (kind < CLASSIFIER || kind > BOX_DETECTOR || width <= 0 || height <= 0 || grid <= 0
                || grid > Math.min(width, height) || classes <= 0) {
            throw new IllegalArgumentException("Bad stand-in model header");
        }
        int n = kind == CLASSIFIER ? grid * grid * 3 : 3;
        if (b.capacity() < 36 + classes * (n + 1) * 4) {
            throw new IllegalArgumentException("Stand-in model is truncated");
        }
        weights = new float[classes][n + 1];
        int at = 36;
        for (int c = 0; c < classes; c++) {
            for (int i = 0; i <= n; i++, at += 4) {
                weights[c][i] = b.getFloat(at);
            }
        }
    }

    /** Input 0's r, g, b means per cell, cells in row order; the input holds uint8 or float32 values. */
    float[] cellMeans(ByteBuffer input) {
        int values = width * height * 3;
        boolean floats;
        if (input.capacity() == values * 4) {
            floats = true;
        } else if (input.capacity() == values) {
            floats = false;
        } else {
            throw new IllegalArgumentException("Input 0 holds " + input.capacity() + " bytes; the model takes "
                    + width + "x" + height + "x3 uint8 or float32 values");
        }
        ByteBuffer in = input.duplicate().order(input.order());
        float[] sums = new float[grid * grid * 3];
        int[] counts = new int[grid * grid];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cell = (y * grid / height) * grid + x * grid / width;
                counts[cell]++;
                for (int ch = 0; ch < 3; ch++) {
                    int index = (y * width + x) * 3 + ch;
                    sums[cell * 3 + ch] += floats ? in.getFloat(index * 4) : (in.get(index) & 0xFF);
                }
            }
        }
        for (int i = 0; i < sums.length; i++) {
            sums[i] /= counts[i / 3];
        }
        return sums;
    }

    /** w.x + bias for class c over features starting at offset. */
    float linear(int c, float[] x, int offset) {
        float[] w = weights[c];
        float sum = w[w.length - 1];
        for (int i = 0; i < w.length - 1; i++) {
            sum += w[i] * x[offset + i];
        }
        return sum;
    }
}
