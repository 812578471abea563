// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanner: process(...) reads the
// barcodes of the formats asked for with ZXing, off the caller's thread, and completes a
// play-services Task (whose listeners run on the main thread) with each value and bounding box.
// Barcodes are found upright, upside down or lying across the picture.
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.oned.MultiFormatOneDReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BarcodeScanner {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mlkit-barcode");
        t.setDaemon(true);
        return t;
    });

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    BarcodeScanner(BarcodeScannerOptions options) {
        int flags = options.formats();
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        if (flags == 0 || (flags & Barcode.FORMAT_EAN_13) != 0) formats.add(BarcodeFormat.EAN_13);
        if (flags == 0 || (flags & Barcode.FORMAT_EAN_8) != 0) formats.add(BarcodeFormat.EAN_8);
        if (flags == 0 || (flags & Barcode.FORMAT_UPC_E) != 0) formats.add(BarcodeFormat.UPC_E);
        if (flags == 0 || (flags & Barcode.FORMAT_UPC_A) != 0) formats.add(BarcodeFormat.UPC_A);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    public Task<List<Barcode>> process(InputImage image) {
        TaskCompletionSource<List<Barcode>> source = new TaskCompletionSource<>();
        WORKER.execute(() -> {
            try {
                source.setResult(scan(image));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /** Barcodes that lie across the picture are looked for in it turned a quarter clockwise. */
    private List<Barcode> scan(InputImage image) {
        int w = image.width();
        int h = image.height();
        List<Barcode> barcodes = scan(image.luminance(), w, h, false);
        if (barcodes.isEmpty()) {
            byte[] pixels = image.luminance();
            byte[] turned = new byte[pixels.length];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    turned[x * h + (h - 1 - y)] = pixels[y * w + x];
                }
            }
            barcodes = scan(turned, h, w, true);
        }
        return barcodes;
    }

    private List<Barcode> scan(byte[] pixels, int w, int h, boolean turned) {
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(pixels, w, h, 0, 0, w, h, false)));
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints);
        } catch (NotFoundException e) {
            return Collections.emptyList();
        }
        List<Barcode> barcodes = new ArrayList<>();
        for (Result result : results) {
            Rect box = boxOf(bitmap, result);
            if (box != null && turned) {
                // Back from the turned picture (w x h) to the picture given (h x w).
                box = new Rect(box.top, w - box.right, box.bottom, w - box.left);
            }
            barcodes.add(new Barcode(result.getText(), box));
        }
        return barcodes;
    }

    /**
     * ZXing gives the two ends of the row it read; the box grows up and down over the rows that
     * read the same value (three unreadable rows in a row end it).
     */
    private Rect boxOf(BinaryBitmap bitmap, Result result) {
        ResultPoint[] points = result.getResultPoints();
        if (points == null || points.length == 0) {
            return null;
        }
        float left = Float.MAX_VALUE, right = -Float.MAX_VALUE, top = Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (ResultPoint p : points) {
            if (p == null) continue;
            left = Math.min(left, p.getX());
            right = Math.max(right, p.getX());
            top = Math.min(top, p.getY());
            bottom = Math.max(bottom, p.getY());
        }
        int row = Math.round((top + bottom) / 2);
        int first = row;
        int last = row;
        MultiFormatOneDReader reader = new MultiFormatOneDReader(hints);
        for (int step : new int[] {-1, 1}) {
            int misses = 0;
            for (int y = row + step; y >= 0 && y < bitmap.getHeight() && misses < 3; y += step) {
                if (readsSame(reader, bitmap, y, result.getText())) {
                    misses = 0;
                    if (step < 0) first = y; else last = y;
                } else {
                    misses++;
                }
            }
        }
        return new Rect(Math.round(left), Math.min(first, Math.round(top)),
                Math.round(right) + 1, Math.max(last, Math.round(bottom)) + 1);
    }

    private boolean readsSame(MultiFormatOneDReader reader, BinaryBitmap bitmap, int y, String text) {
        try {
            BitArray row = bitmap.getBlackRow(y, null);
            for (int pass = 0; pass < 2; pass++) {
                if (pass == 1) row.reverse();
                try {
                    if (text.equals(reader.decodeRow(y, row, hints).getText())) return true;
                } catch (Exception ignored) {
                    // this row does not read in this direction
                }
            }
        } catch (NotFoundException e) {
            return false;
        }
        return false;
    }
}
