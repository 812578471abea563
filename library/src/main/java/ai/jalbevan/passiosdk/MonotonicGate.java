/*
 * Tracks the highest released sequence number and wakes waiters whose numbers are at or below it.
 */
package ai.jalbevan.passiosdk;

import java.util.PriorityQueue;

public final class MonotonicGate {
    public final Object lock = new Object();
    public long high = -1L;
    /**
     * A min-heap of Long sequence numbers, each notified on its own monitor.
     */
    public final PriorityQueue waiters = new PriorityQueue();

    public final void release(long seq) {
        synchronized (lock) {
            // Lower or repeated numbers are ignored, so high never decreases.
            if (seq > high) {
                high = seq;
                Long top;
                while ((top = (Long) waiters.peek()) != null && top <= seq) {
                    waiters.poll();
                    synchronized (top) {
                        top.notifyAll();
                    }
                }
            }
        }
    }
}
