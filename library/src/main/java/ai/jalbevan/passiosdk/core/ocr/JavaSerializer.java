/*
 * Holds an OCR vectorize model as Java-serializable classes: weight, UPC and name arrays, a list
 * of matrix entries, and a vocabulary of n-gram and index pairs. The positional accessors let
 * callers walk entries and vocab items by index, bounded by the size methods. All arrays start
 * null until filled.
 */
package ai.jalbevan.passiosdk.core.ocr;

import androidx.annotation.Keep;

import java.io.Serializable;

public final class JavaSerializer {

    @Keep
    public static class OcrVectorizeModel implements Serializable {
        /**
         * Deserialization with ObjectInputStream fails with InvalidClassException unless this
         * value matches the one written in the stream.
         */
        private static final long serialVersionUID = 6529685098267757690L;
        private float[] weights = null;
        private String[] upcs = null;
        private String[] names = null;
        private Matrix[] matrix = null;
        private VocabItem[] vocab;

        public OcrVectorizeModel() {
        }

        public float[] getWeights() {
            return weights;
        }

        public String[] getUpcs() {
            return this.upcs;
        }

        public String[] getNames() {
            return names;
        }

        public Matrix[] getMatrix() {
            return matrix;
        }

        public VocabItem[] getVocab() {
            return vocab;
        }

        /**
         * Packs one entry as {r, c, v}, widening the int fields to float, so r=3, c=7, v=0.5 gives
         * {3.0, 7.0, 0.5}; position must lie in 0 to getMatrixSize()-1.
         */
        public float[] getMatrixElementAt(int position) {
            float r = matrix[position].getR();
            float c = matrix[position].getC();
            float v = matrix[position].getV();
            float[] result = {r, c, v};
            return result;
        }

        public int getMatrixSize() {
            // Throws NullPointerException while matrix is still null.
            int length = matrix.length;
            return length;
        }

        public String getVocabNGramAt(int position) {
            // Shares its index range with getVocabIndexAt and getVocabSize.
            String ngram = vocab[position].getNgram();
            return ngram;
        }

        public int getVocabIndexAt(int position) {
            int index = vocab[position].getIndex();
            return index;
        }

        public int getVocabSize() {
            int length = vocab.length;
            return length;
        }

    }

    @Keep
    public static class Matrix implements Serializable {
        /**
         * Each nested class keeps its own version id, since each is checked separately.
         */
        private static final long serialVersionUID = 6549685098567756911L;

        public Matrix() {
        }

        // Field names are part of the serialized form.
        private int r;
        private int c;
        private float v;


        public int getR() {
            return r;
        }

        public int getC() {
            return c;
        }

        public float getV() {
            return v;
        }
    }

    @Keep
    public static class VocabItem implements Serializable {
        private static final long serialVersionUID = 8889685098567756911L;
        private String ngram;
        private int index;

        public VocabItem() {
        }

        public void setNgram(String str) {
            ngram = str;
        }

        public void setIndex(int val) {
            index = val;
        }

        public String getNgram() {
            return ngram;
        }

        public int getIndex() {
            return index;
        }

    }
}
