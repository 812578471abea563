// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage: holds the grey levels of the
// picture it is made from, turned upright by the rotation given, for the barcode and text stand-ins.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.media.Image;
import java.nio.ByteBuffer;

public class InputImage {
    private final byte[] luminance;
    private final int width;
    private final int height;

    private InputImage(byte[] luminance, int width, int height, int rotationDegrees) {
        int turns = ((rotationDegrees % 360 + 360) % 360) / 90;
        byte[] pixels = luminance;
        int w = width;
        int h = height;
        // Each turn rotates a quarter clockwise, so the results come in upright coordinates.
        for (int t = 0; t < turns; t++) {
            byte[] turned = new byte[pixels.length];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    turned[x * h + (h - 1 - y)] = pixels[y * w + x];
                }
            }
            pixels = turned;
            int swap = w;
            w = h;
            h = swap;
        }
        this.luminance = pixels;
        this.width = w;
        this.height = h;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] grey = new byte[w * h];
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            int alpha = (c >>> 24) & 0xff;
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            int level = (299 * r + 587 * g + 114 * b) / 1000;
            // Transparent pixels count as white paper.
            level = (level * alpha + 255 * (255 - alpha)) / 255;
            grey[i] = (byte) level;
        }
        return new InputImage(grey, w, h, rotationDegrees);
    }

    /**
     * Reads the first plane (Y of a YUV_420_888 frame) with its row and pixel strides, from the plane's start
     * whatever its buffer's position (callers may already have read the buffer to its end).
     */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        int w = image.getWidth();
        int h = image.getHeight();
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        byte[] grey = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                grey[y * w + x] = buffer.get(y * rowStride + x * pixelStride);
            }
        }
        return new InputImage(grey, w, h, rotationDegrees);
    }

    /** Grey levels, one byte a pixel, row after row (for the stand-ins only). */
    public byte[] luminance() {
        return luminance;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
