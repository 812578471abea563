/*
 * Fixed-size ring that hands DecompressedChunk values, or a producer's RuntimeException, from
 * enqueue to dequeue in index order. enqueue writes at an absolute tail index and blocks while
 * that slot is a full lap ahead of head. dequeue waits for the slot at head to be published
 * through its SlotSequence, clears it, reports the index to waitQueue and moves head on. Absolute
 * indices map to slots modulo the slot count.
 */
package ai.jalbevan.passiosdk;

public final class RingBuffer {
    public final EventSlot[] slots;
    public final SlotSequence[] sequences;
    public final MonotonicGate waitQueue;

    public volatile long head = 0;

    public RingBuffer(int bsize) {
        this.waitQueue = new MonotonicGate();
        this.slots = new EventSlot[bsize];
        this.sequences = new SlotSequence[bsize];
        for (int i = 0; i < bsize; ++i) {
            this.slots[i] = new EventSlot(0);
            this.sequences[i] = new SlotSequence();
        }
    }

    public final void enqueue(long tail, DecompressedChunk value, RuntimeException failure) {
        long n = this.head;
        // An index that was already consumed is rejected; tail equal to head is allowed.
        if (tail < n)
            throw new IllegalArgumentException("Attempted to enqueue an object at an index that has already been dequeued");

        final int slotIndex = (int) (tail % this.slots.length);

        // wait until the slot one lap behind has been dequeued
        if(tail >= (n + slots.length)) {
            // Example: with 9 slots, head 2 and tail 12, target is 3, and the writer waits until
            // gate.high reaches 3. The waiter is registered under gate.lock only if it is still
            // needed, then waits on its own Long.
            MonotonicGate gate = this.waitQueue;
            long target = tail - slots.length;
            Long monitor = null;
            synchronized (gate.lock) {
                if (target > gate.high) {
                    monitor = target;
                    gate.waiters.add(monitor);
                }
            }
            if (monitor != null) {
                try {
                    synchronized (monitor) {
                        while (target > gate.high)
                            monitor.wait();
                    }
                } catch (InterruptedException e) {
                    // The InterruptedException is rethrown unchecked because enqueue declares no
                    // exceptions.
                    throw sneakyThrow(e);
                }
            }
        }

        EventSlot slot = this.slots[slotIndex];
        slot.value = value;
        slot.error = failure;
        
        // Publishing happens after both fields are set and under the slot's lock, so dequeue sees
        // them once it wakes.
        this.sequences[slotIndex].signal();
    }

    public final Object dequeue() throws InterruptedException {
        // head is read here and set in finally with no lock, so calls to dequeue must not overlap.
        long index = this.head;

        int slotIndex = (int)(index % (long)this.slots.length);
        SlotSequence slotSequence = this.sequences[slotIndex];
        synchronized (slotSequence.lock) {
            // Waits while the counts are equal, meaning nothing is published. Bumping writeCount
            // then marks the slot consumed, so available and the next lap see it as empty.
            int readCount = slotSequence.writeCount;
            while (readCount == slotSequence.readCount)
                slotSequence.lock.wait();

            if(slotSequence.writeCount == readCount)
                ++slotSequence.writeCount;
        }
        EventSlot slot = this.slots[slotIndex];
        try {
            RuntimeException failure = slot.error;
            if(failure != null) {
                throw failure;
            } else
                return slot.value;
        } finally {
            // Runs even when a failure is thrown, so the slot is cleared and head still moves past
            // a failed entry.
            slot.value = null;
            slot.error = null;
            waitQueue.release(index);
            this.head = index + 1;
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
