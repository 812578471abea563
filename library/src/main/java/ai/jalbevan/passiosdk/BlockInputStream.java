/*
 * Exposes decompressed data as an InputStream by taking DecompressedChunk blocks from a RingBuffer
 * in index order, after a GzipBlockDecompressTask is submitted to the supplied pool at
 * construction. advance fetches the next block once the current one is used up, and read copies
 * from it, so one read never spans two blocks. Each used block's data array is offered back to
 * pendingBlocks. A null ring entry marks end of input, and a failure stored in the ring is
 * rethrown to the reader. close cancels the tasks registered in tasks and ends the inflaters.
 */
package ai.jalbevan.passiosdk;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public abstract class BlockInputStream extends InputStream {
    public static final byte[] EMPTY = new byte[0];

    public final InputStream source;
    public final ForkJoinPool pool;

    /**
     * Set false by the constructor, so close leaves the supplied pool running.
     */
    public final boolean ownsPool;

    public final byte[] singleByte = new byte[1];

    public final List<ReadBuffer> buffers;

    /**
     * Used as a concurrent set of tasks; close cancels a snapshot of its keys and then waits on
     * it.
     */
    public final ConcurrentHashMap<GzipBlockDecompressTask, GzipBlockDecompressTask> tasks;

    public final LinkedBlockingQueue<ReadBuffer> freeBuffers;
    public final LinkedBlockingQueue<byte[]> pendingBlocks;

    public final RingBuffer ring;

    public BlockInputStream(final FileInputStream source, final ForkJoinPool pool, final int threads) {
        this(source, pool, threads, 0);
    }

    public BlockInputStream(final FileInputStream source, final ForkJoinPool pool, final int threads, int unused) {
        this.source = source;

        this.pool = pool;
        this.ownsPool = false;

        // Example: 4 threads give 4 ReadBuffers, 8 EMPTY placeholders in pendingBlocks and a
        // 9-slot ring.
        final int pending = threads * 2;

        this.tasks = new ConcurrentHashMap<>(threads);

        this.buffers = IntStream.range(0, threads)
                .mapToObj(i -> new ReadBuffer())
                .collect(Collectors.toList());

        this.freeBuffers = new LinkedBlockingQueue<>(this.buffers);
        this.pendingBlocks = new LinkedBlockingQueue<>(Collections.nCopies(pending, EMPTY));
        this.ring = new RingBuffer(pending + 1);

        pool.execute(new GzipBlockDecompressTask(this, 0));
    }

    @Override
    public final int read() {
        int n = this.read(this.singleByte, 0, 1);

        if (n < 1) {
            return -1;
        }

        // Masking maps the signed byte to 0..255, so 0xFF returns 255 rather than -1, which would
        // read as end of stream.
        return this.singleByte[0] & 0xFF;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) {
        if (!this.advance()) {
            return -1;
        }

        // Copies only what is left of the current block: with 100 bytes and offset 90, a length of
        // 64 gives n = 10. A length of 0 still advances first.
        int n = Math.min(length, this.currentBlock.length - this.blockOffset);

        System.arraycopy(this.currentBlock.data, this.blockOffset, buffer, offset, n);

        this.blockOffset += n;
        return n;
    }

    @Override
    public final int available() {
        if (this.currentBlock == null || this.currentBlock.length == this.blockOffset) {
            // only advance when the next slot has already been published
            RingBuffer ring = this.ring;
            // The head slot is published when writeCount differs from readCount, so advance below
            // will not block in dequeue.
            int slotIndex = (int) (ring.head % ring.slots.length);
            SlotSequence sequence = ring.sequences[slotIndex];
            boolean ready;
            synchronized (sequence.lock) {
                ready = sequence.writeCount != sequence.readCount;
            }
            if (ready)
                this.advance();
        }

        // After end of input currentBlock is null and this returns 0.
        if (this.currentBlock != null)
            return this.currentBlock.length - this.blockOffset;

        return 0;
    }

    public long position;

    public volatile boolean closed = false;
    public boolean endOfInput = false;

    public DecompressedChunk currentBlock = null;

    public int blockOffset = 0;

    @Override
    public final void close() throws IOException {
        this.closed = true;
        this.pendingBlocks.offer(EMPTY);

        GzipBlockDecompressTask[] running = this.tasks.keySet().toArray(new GzipBlockDecompressTask[0]);
        Arrays.stream(running).forEach(task -> task.cancel(true));

        try {
            // Waits on the cancelled tasks. The CancellationException or any other failure is
            // swallowed so the finally block still closes the source and ends every inflater.
            ForkJoinTask.invokeAll(running);
        } catch (Exception e) {
            // failures of the cancelled tasks are ignored on close
        } finally {
            this.source.close();
            this.buffers.forEach(ReadBuffer::release);
            try {
                if (this.ownsPool) {
                    this.pool.shutdown();
                }
            } catch (Exception e) {
            }
        }
    }

    public final boolean advance() {
        if (this.currentBlock == null || this.currentBlock.length == this.blockOffset) {
            try {
                // endOfInput is checked only when no block is held, so once the null marker has
                // been seen no further dequeue happens.
                if (this.currentBlock == null) {
                    if (this.endOfInput) {
                        return false;
                    }
                } else {
                    this.pendingBlocks.offer(this.currentBlock.data);
                }
                // Blocks until the head slot is published; a RuntimeException stored in that slot
                // is thrown from here.
                this.currentBlock = (DecompressedChunk) this.ring.dequeue();
                if (this.currentBlock != null) {
                    // regular block
                    this.blockOffset = 0;
                    return true;
                } else {
                    // end of input
                    this.endOfInput = true;
                    return false;
                }
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked because read declares no checked exception.
                throw new BlockInterruptedException(e);
            }
        }
        return true;
    }

    /**
     * Builds a little-endian 32-bit int, and masking stops sign extension: bytes 01 02 00 00 give
     * 513.
     */
    public static int readIntLe(byte[] b, int off) {
        return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | ((b[off + 2] & 0xFF) << 16) | ((b[off + 3] & 0xFF) << 24);
    }
}
