/*
 * Lets a ForkJoinPool worker wait for one element. isReleasable first tries a non-blocking poll,
 * and block falls back to take only if that poll found nothing. Either way the element lands in
 * item, which is never cleared, so each instance yields a single element.
 */
package ai.jalbevan.passiosdk;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * ForkJoinPool.ManagedBlocker implementation that obtains items from a {@link
 * BlockingQueue}.
 */
public final class QueueTakeBlocker<T> implements ForkJoinPool.ManagedBlocker {
    public final BlockingQueue<T> queue;
    public T item;

    public QueueTakeBlocker(LinkedBlockingQueue linkedBlockingQueue) {
        this.queue = linkedBlockingQueue;
    }

    @Override
    public final boolean block() throws InterruptedException {
        // A non-null item means an earlier poll already succeeded, so take is skipped and no
        // blocking happens.
        if (this.item == null) {
            this.item = this.queue.take();
        }
        return true;
    }

    @Override
    public final boolean isReleasable() {
        boolean released;
        if (this.item == null) {
            this.item = this.queue.poll();
            if (this.item != null) {
                released = true;
            } else {
                released = false;
            }
        } else {
            released = true;
        }
        return released;
    }
}
