package ai.jalbevan.passiosdk;

public final class BufferSizing {
    public static final int DEFAULT_SIZE = 20;

    /**
     * {@code size} plus 5 for every started block of 127, plus 1.
     */
    public static int paddedSize(int size) {
        // Example: size 300 starts 3 blocks, so 3*5 + 300 + 1 = 316; size 0 gives 1.
        return (size + 127 - 1) / 127 * 5 + size + 1;
    }
}
