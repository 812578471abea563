// Stand-in for ML Kit's com.google.mlkit.vision.barcode.common.Barcode: one barcode found by the
// BarcodeScanner stand-in (read by ZXing), with the members the SDK reaches by reflection.
package com.google.mlkit.vision.barcode.common;

import android.graphics.Rect;

public class Barcode {
    // Bit flags, so several formats can be asked for at once.
    public static final int FORMAT_EAN_13 = 1;
    public static final int FORMAT_EAN_8 = 2;
    public static final int FORMAT_UPC_E = 4;
    public static final int FORMAT_UPC_A = 8;

    private final String displayValue;
    private final Rect boundingBox;

    public Barcode(String displayValue, Rect boundingBox) {
        this.displayValue = displayValue;
        this.boundingBox = boundingBox;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
