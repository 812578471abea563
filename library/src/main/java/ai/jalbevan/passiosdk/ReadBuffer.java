/*
 * Per-thread working set: an input array sized to the compressed bound of a 524288-byte block plus
 * 8, a small window, and a raw-deflate Inflater whose native memory release frees.
 */
package ai.jalbevan.passiosdk;

import java.util.zip.Inflater;

public final class ReadBuffer {
    public final byte[] buffer = new byte[BufferSizes.maxCompressedSize(524288) + 8];
    public final byte[] window = new byte[BufferSizes.PADDING];
    public final Inflater inflater = new Inflater(true);

    public ReadBuffer() {
    }

    public final void release() {
        this.inflater.end();
    }
}
