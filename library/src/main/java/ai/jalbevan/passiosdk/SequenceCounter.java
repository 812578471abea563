package ai.jalbevan.passiosdk;

/**
 * Per-slot counters: {@code ready} is set by the producer, {@code next} advanced by the consumer.
 */
public final class SequenceCounter {
    public final Object lock = new Object();
    public int next;
    public int ready;

    public SequenceCounter() {
        this.next = 0;
        this.ready = 0;
    }

    /**
     * True between put setting ready and take advancing next; read under the lock.
     */
    public final boolean hasPending() {
        synchronized(this.lock) {
            return this.next != this.ready;
        }
    }
}
