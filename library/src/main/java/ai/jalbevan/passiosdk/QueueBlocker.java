/*
 * Lets a fork/join task wait for one item from a blocking queue and keeps it in item for the
 * caller.
 */
package ai.jalbevan.passiosdk;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.LinkedBlockingQueue;

public final class QueueBlocker implements ForkJoinPool.ManagedBlocker {
    public Object item;
    public final BlockingQueue queue;

    public QueueBlocker(LinkedBlockingQueue queue) {
        this.queue = queue;
    }

    @Override
    public final boolean block() throws InterruptedException {
        // Waits only if isReleasable has not already polled an item, and an item once set is kept.
        if (this.item == null) {
            this.item = this.queue.take();
            return true;
        }
        return true;
    }

    @Override
    public final boolean isReleasable() {
        // Polls without waiting, and a non-null item ends managed blocking.
        if (this.item != null || (this.item = this.queue.poll()) != null) {
            return true;
        }
        return false;
    }
}
