/*
 * Decompresses one block of a block-gzip stream on a fork/join pool. Each task takes a pooled
 * buffer set and an output array from the shared BlockInputStream queues. It reads a fixed-size
 * header whose last four bytes give the compressed length, then reads that section plus an
 * eight-byte trailer, forks a successor and inflates. Results and errors go to the stream's ring
 * under a sequence number taken from position, so a reader can restore block order. A failure sets
 * closed, which makes later tasks stop early.
 */
package ai.jalbevan.passiosdk;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RecursiveAction;
import java.util.zip.DataFormatException;

public final class GzipBlockDecompressTask extends RecursiveAction {
    public final BlockInputStream source;
    /**
     * Holds the thread running compute, or null, and is only touched under this object's lock so
     * cancel can interrupt it.
     */
    public Thread worker;

    public GzipBlockDecompressTask(BlockInputStream source) {
        this.source = source;
    }

    public GzipBlockDecompressTask(BlockInputStream source, int i) {
        this(source);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // ForkJoinTask cancellation does not interrupt by itself, so the running thread is
        // interrupted here before the normal cancel.
        if (mayInterruptIfRunning) {
            synchronized (this) {
                var t = worker;
                if (t != null) {
                    t.interrupt();
                }
            }
        }
        return super.cancel(mayInterruptIfRunning);
    }

    @Override
    public final void compute() {
        BlockInputStream bufs = source;
        // The task stays in the stream's task map while it runs and is removed in the outer
        // finally, even on failure.
        bufs.tasks.put(this, this);
        synchronized (this) {
            worker = Thread.currentThread();
        }
        try {
            try {
                decompressBlock();
            } finally {
                synchronized (this) {
                    worker = null;
                }
            }
        } catch (InterruptedException e) {
            // compute cannot throw checked exceptions, so an interrupt while waiting on a queue or
            // the source is rethrown unchecked.
            throw new BlockInterruptedException(e);
        } finally {
            bufs.tasks.remove(this);
        }
    }

    public final void decompressBlock() throws InterruptedException {
        BlockInputStream bufs = source;
        // grab a set of buffers to work with
        var buf = new QueueBlocker(bufs.freeBuffers);
        // managedBlock lets the pool add a thread while this one waits on the queue.
        ForkJoinPool.managedBlock(buf);
        var rsrc = (ReadBuffer) buf.item;
        var decomp = rsrc.window;
        var srcArr = rsrc.buffer;
        var inf = rsrc.inflater;
        buf = new QueueBlocker(bufs.pendingBlocks);
        ForkJoinPool.managedBlock(buf);
        var destArr = (byte[]) buf.item;

        // Returns without reading if an earlier block already hit the end or an error.
        if (bufs.closed)
            return;

        long seq = -1L;
        boolean resized = false;

        try {
            // 1. read a chunk from stream
            seq = bufs.position++;

            var stream = new StreamBlockReader(bufs.source, decomp, decomp.length);
            ForkJoinPool.managedBlock(stream);
            // mark equals top after reset, so this compares the bytes read with the header size,
            // and fewer means the source ran out.
            if (stream.pos - (stream.top - stream.mark) < decomp.length) {
                // short read => end of stream
                bufs.closed = true;
                bufs.ring.enqueue(seq, null, null);

                // A clean end leaves 0 or 4 bytes read, and any other partial length is reported
                // as a format error.
                if (stream.pos != 0 && stream.pos != 4) {
                    throw new IOException("File is not MiGz formatted");
                }
                return;
            }

            // 2. extract out compressed section length
            int clen = BlockInputStream.readIntLe(decomp, decomp.length - 4);
            // The upper bound keeps clen + 8 from overflowing: clen = Integer.MAX_VALUE - 7 would
            // wrap to a negative size.
            if (clen < 0 || clen > Integer.MAX_VALUE - 8) {
                throw new IOException("Invalid compressed section length: " + clen);
            }

            // 3. read in next compressed section (size + 8)
            if (srcArr.length < clen + 8) {
                srcArr = new byte[clen + 8];
                resized = true;
            }
            stream = new StreamBlockReader(bufs.source, srcArr, clen + 8);
            // The successor is forked only after this read finishes, so blocks are read strictly
            // in order while inflation overlaps.
            ForkJoinPool.managedBlock(stream);

            // 4. fork another task to read the next chunk
            new GzipBlockDecompressTask(bufs).fork();

            // 5. decompress with inflater
            int ulen = BlockInputStream.readIntLe(srcArr, clen + 4);
            if (ulen < 0) {
                throw new IOException("Invalid uncompressed section length: " + ulen);
            }
            // A newly allocated source array is grown further to the worst-case compressed size
            // for ulen, and it is not stored back into rsrc.
            if (resized && srcArr.length < BufferSizes.maxCompressedSize(ulen) + 8) {
                srcArr = Arrays.copyOf(srcArr, BufferSizes.maxCompressedSize(ulen) + 8);
            }
            if (destArr.length < ulen) {
                destArr = new byte[ulen];
            }
            inf.reset();

            inf.setInput(srcArr, 0, clen);

            // Inflates into the whole output array, so both checks must pass: exactly ulen bytes
            // out and the deflate stream finished.
            int dlen = inf.inflate(destArr);
            if (dlen != ulen) {
                throw new IOException("The number of bytes actually decompressed bytes does not match the number of uncompressed bytes recorded in the GZip record");
            } else if (!inf.finished()) {
                throw new IOException("The decompressed size is larger than that claimed in the GZip record");
            }

            // return the buffer set to the pool
            bufs.freeBuffers.put(rsrc);

            // 6. release decompressed buffer
            bufs.ring.enqueue(seq, new DecompressedChunk(destArr, dlen), null);
        } catch (IOException write) {
            // Each failure path closes the stream and posts the error under this block's sequence
            // number.
            bufs.closed = true;
            bufs.ring.enqueue(seq, null, new UncheckedIOException(write));
        } catch (DataFormatException exc) {
            bufs.closed = true;
            bufs.ring.enqueue(seq, null, new RuntimeException(exc));
        } catch (RuntimeException exc) {
            bufs.closed = true;
            bufs.ring.enqueue(seq, null, exc);
        }
    }
}
