/*
 * Upper bound on compressed size: the original size, plus a 5-byte header for each started
 * 127-byte block, plus one byte.
 */
package ai.jalbevan.passiosdk;

public abstract class BufferSizes {
    public static final int PADDING = 20;

    public static int maxCompressedSize(int originalSize) {
        final int MAX_UNCOMPRESSED_BLOCK_SIZE = 127;
        final int UNCOMPRESSED_BLOCK_HEADER_SIZE = 5;
        final int NON_DECOMPRESSED_BYTES_EVEN_IF_SIZE_INCREASES = 1;

        // For 524288 bytes: 4129 blocks, 20645 header bytes, total 544934. A size of 0 gives 1.
        return originalSize + (originalSize + MAX_UNCOMPRESSED_BLOCK_SIZE - 1)
                / MAX_UNCOMPRESSED_BLOCK_SIZE * UNCOMPRESSED_BLOCK_HEADER_SIZE
                + NON_DECOMPRESSED_BYTES_EVEN_IF_SIZE_INCREASES;
    }
}
