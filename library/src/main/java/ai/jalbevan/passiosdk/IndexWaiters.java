/*
 * Shared state between RingBuffer producers and its consumer: the highest released sequence and a
 * min-ordered queue of sequences still awaited, all guarded by lock.
 */
package ai.jalbevan.passiosdk;

import java.util.PriorityQueue;

public final class IndexWaiters {
    public final Object lock = new Object();
    public long maxReleased;
    public final PriorityQueue<Long> pending = new PriorityQueue<>();

    public IndexWaiters() {
        // Starting at -1 means even sequence 0 counts as not yet released.
        this.maxReleased = -1L;
    }
}
