/*
 * Per-slot publish flag: signal makes readCount differ from writeCount, and RingBuffer.dequeue
 * makes them equal again when it consumes the slot.
 */
package ai.jalbevan.passiosdk;

public final class SlotSequence {
    public int writeCount = 0;
    public int readCount = 0;

    public final Object lock = new Object();

    public final void signal() {
        synchronized (this.lock) {
            this.readCount = this.writeCount + 1;
            this.lock.notifyAll();
        }
    }
}
