/*
 * Pairs an output buffer with how many of its leading bytes are valid, since the buffer may be
 * longer than the data.
 */
package ai.jalbevan.passiosdk;

public final class DecompressedChunk {
    public final byte[] data;
    public final int length;

    public DecompressedChunk(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }
}
