package ai.jalbevan.passiosdk;

/**
 * Fixed-size ring buffer that hands values, staged by absolute sequence number,
 * to a consumer in sequence order. A slot is indexed by {@code sequence % capacity}.
 */
final public class RingBuffer<T> {

    /**
     * Holds either a value or an error for one sequence; take clears both after reading.
     */
    public static final class Slot<T> {
        public T value = null;
        public RuntimeException error = null;
    }

    public final Slot<T>[] slots;
    public final SequenceCounter[] slotLocks;
    /**
     * Next sequence take will read. Volatile so put sees each advance when it checks for stale or
     * lapped sequences.
     */
    public volatile long sequence;
    public final IndexWaiters waiters = new IndexWaiters();

    @SuppressWarnings("unchecked")
    public RingBuffer(int capacity) {
        this.sequence = 0L;
        this.slots = new Slot[capacity];
        this.slotLocks = new SequenceCounter[capacity];
        for (int i = 0; i < capacity; i++) {
            this.slots[i] = new Slot();
            this.slotLocks[i] = new SequenceCounter();
        }
    }

    /**
     * Blocks until a value is ready at slot {@code sequence % capacity}, returns it and advances
     * the sequence. An error stored by {@link #put} is rethrown after the slot has been cleared.
     */
    public final T take() {
        try {
            // The sequence is read here and written at the end without a lock, so only one thread
            // may call take at a time.
            long seq = this.sequence;
            final int index = (int) (seq % slots.length);
            SequenceCounter counter = this.slotLocks[index];

            // Wait until a producer has filled this slot
            synchronized (counter.lock) {
                int target = counter.next;
                // Loop guards against spurious wakeups; the slot is filled once put sets ready to
                // next + 1.
                while (target == counter.ready) {
                    counter.lock.wait();
                }

                // Consume the fill: next now equals ready, so the slot reads as empty until the
                // next put.
                if (counter.next == target) {
                    counter.next++;
                }
            }

            Slot<T> slot = slots[index];

            try {
                RuntimeException exception = slot.error;
                if (exception != null) {
                    throw exception;
                }
                return slot.value;
            } finally {
                // Clear the slot and wake producers waiting for this index to be released
                slot.value = null;
                slot.error = null;
                IndexWaiters w = this.waiters;
                synchronized (w.lock) {
                    // maxReleased only grows. The PriorityQueue head is the smallest pending
                    // index, so waiters at or below seq are woken in ascending order.
                    if (seq > w.maxReleased) {
                        w.maxReleased = seq;
                        Long waiter;
                        while((waiter = w.pending.peek()) != null) {
                            if (!(waiter <= seq)) {
                                break;
                            }
                            w.pending.poll();
                            // A producer waits on its own Long instance, so it must be notified on
                            // that same object.
                            synchronized (waiter) {
                                waiter.notifyAll();
                            }
                        }
                    }
                }
                // Advance only after the slot is cleared, so a producer that passes the lap check
                // never writes into a slot that is about to be wiped.
                this.sequence = seq + 1;
            }
        } catch (Throwable t) {
            // Rethrows the checked InterruptedException from wait without wrapping it.
            throw sneakyThrow(t);
        }
    }

    /**
     * Stages [frame] (or [error], rethrown on the consumer side) at slot `seq % capacity`.
     * Blocks while the slot still holds the value of the previous lap.
     *
     * @param seq Absolute sequence number. Must be >= current consumer [sequence].
     */
    public final void put(long seq, FrameData frame, RuntimeException error) {
        try {
            long current = this.sequence;
            if (seq < current) {
                throw new IllegalArgumentException("Attempted to enqueue an object at an index that has already been dequeued");
            } else {
                int index = (int)(seq % (long)this.slots.length);
                Slot<T> slot;
                // One lap or more ahead: wait until seq - capacity is taken. Example: capacity 4,
                // current 2, seq 7 waits for sequence 3.
                if (seq >= current + (long)this.slots.length) {
                    // A fresh Long rather than a cached boxed value, so each producer has its own
                    // monitor.
                    Long waiter = new Long(seq - (long)this.slots.length);
                    IndexWaiters w = this.waiters;
                    synchronized (w.lock) {
                        // Check and enqueue under the same lock take uses, so a release between
                        // them cannot be missed.
                        if (!(waiter <= w.maxReleased)) {
                            w.pending.add(waiter);
                        } else {
                            // The previous lap's index is already released
                            waiter = null;
                        }
                    }

                    if (waiter != null) {
                        synchronized (waiter) {
                            while (!(waiter <= w.maxReleased)) {
                                waiter.wait();
                            }

                        }
                    }
                }

                slot = this.slots[index];
                slot.value = (T) frame;
                slot.error = error;
                SequenceCounter counter = this.slotLocks[index];
                synchronized (counter.lock) {
                    // Marks the slot filled for the consumer's current next.
                    counter.ready = counter.next + 1;
                    counter.lock.notifyAll();
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Throws its argument unchecked; the return type lets callers write throw sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
