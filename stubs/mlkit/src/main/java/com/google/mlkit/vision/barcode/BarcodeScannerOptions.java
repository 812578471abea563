// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScannerOptions and its Builder:
// the barcode formats a scanner looks for (Barcode.FORMAT_* flags).
package com.google.mlkit.vision.barcode;

public class BarcodeScannerOptions {
    private final int formats;

    private BarcodeScannerOptions(int formats) {
        this.formats = formats;
    }

    /** The FORMAT_* flags asked for, or 0 for every format the scanner knows. */
    int formats() {
        return formats;
    }

    public static class Builder {
        private int formats;

        public Builder() {
        }

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            formats = format;
            for (int f : moreFormats) {
                formats |= f;
            }
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
