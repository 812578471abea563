/*
 * Pairs a byte array with a separate length, stored as given and independent of data.length.
 */
package ai.jalbevan.passiosdk;

public final class FrameData {
    public final byte[] data;
    public final int length;

    public FrameData(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }
}
