/*
 * Lets a thread in a ForkJoinPool wait on a blocking queue as a managed block, so the pool can
 * compensate while it waits. The dequeued element is left in item.
 */
package ai.jalbevan.passiosdk;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.LinkedBlockingQueue;

public final class QueueBlocker<T> implements ForkJoinPool.ManagedBlocker {
    public final BlockingQueue<T> queue;
    public T item;

    QueueBlocker(LinkedBlockingQueue<T> queue) {
        this.queue = queue;
    }

    @Override
    public final boolean block() throws InterruptedException {
        if (item == null) {
            item = queue.take();
        }
        return true;
    }

    @Override
    public final boolean isReleasable() {
        // A successful poll is kept in item, so block() then skips take().
        return item != null ||
               (item = queue.poll()) != null;
    }
}
