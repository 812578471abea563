package ai.jalbevan.passiosdk;

public final class LengthCalculator {
    public static final int DEFAULT_LIMIT = 20;

    public static int encodedLength(int length) {
        // five extra bytes for every started block of 127, plus one
        int n = (length + 127 - 1) / 127 * 5 + length + 1;
        return n;
    }
}
