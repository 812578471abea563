package ai.jalbevan.passiosdk;

public final class MemoryProbe {

    /**
     * Runs the garbage collector, then reads the JVM's memory figures.
     * @return Currently available memory, in bytes.
     */
    public static long availableMemory() {
        Runtime runtime = Runtime.getRuntime();
        runtime.gc();

        long max = runtime.maxMemory();
        long total = runtime.totalMemory();
        long free = runtime.freeMemory();
        // Unallocated heap plus free allocated heap. Example: max 512, total 200, free 50 gives
        // 362.
        return (max - total) + free;
    }

}
