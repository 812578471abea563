/*
 * Fills a caller-supplied byte array from an InputStream under ForkJoinPool managed blocking.
 * isReleasable copies only the bytes reported available, and block then performs blocking reads
 * until no more come. IOExceptions from either path are rethrown unchecked, and reset readies the
 * same instance for another fill.
 */
package ai.jalbevan.passiosdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.ForkJoinPool;

public final class StreamBlocker implements ForkJoinPool.ManagedBlocker {
    public final InputStream input;
    public final byte[] buffer;
    public int writePos;
    public int limit;
    public int capacity;
    /**
     * True once the fill is finished, whether the region is full or the stream ended; both loops
     * stop on it.
     */
    public boolean endOfStream;

    public StreamBlocker(InputStream inputStream, byte[] bytes, int size) {
        this.input = inputStream;
        this.buffer = bytes;
        this.reset(size);
    }

    public final void reset(int size) {
        this.writePos = 0;
        this.limit = 0;
        // limit is cleared and then increased by size, so it ends equal to size; size must not
        // exceed the buffer length or read will throw.
        this.limit += size;
        this.capacity = size;
        this.endOfStream = false;
    }

    @Override
    public final boolean block() {
        if (!this.endOfStream) {
            try {
                while (true) {
                    InputStream inputStream = this.input;
                    byte[] bytes = this.buffer;
                    int offset = this.writePos;
                    int remaining = this.limit - offset;
                    int read = inputStream.read(bytes, offset, remaining);
                    // A zero count also ends the loop: once writePos reaches limit, remaining is 0
                    // and read returns 0.
                    if (read <= 0) break;
                    int position = this.writePos + read;
                    this.writePos = position;
                }
                this.endOfStream = true;
            } catch (IOException iOException) {
                UncheckedIOException uncheckedIOException = new UncheckedIOException(iOException);
                throw uncheckedIOException;
            }
        }
        return true;
    }

    @Override
    public final boolean isReleasable() {
        try {
            // reads only what is available without blocking
            while (!this.endOfStream) {
                int available = this.input.available();
                if (available <= 0) break;
                InputStream inputStream = this.input;
                byte[] bytes = this.buffer;
                int offset = this.writePos;
                int remaining = this.limit - offset;
                // Capping the read at both available and remaining keeps it from blocking and from
                // writing past limit; for example, limit 100, writePos 90 and available 40 read at
                // most 10 bytes.
                int read = inputStream.read(bytes, offset, Math.min(available, remaining));
                if (read < 0) {
                    this.endOfStream = true;
                    continue;
                }
                this.writePos += read;
                boolean full;
                // A full region counts as finished, so block will not try to read again.
                if (this.writePos == this.limit) {
                    full = true;
                } else {
                    full = false;
                }
                this.endOfStream = full;
            }
            return this.endOfStream;
        } catch (IOException iOException) {
            UncheckedIOException uncheckedIOException = new UncheckedIOException(iOException);
            throw uncheckedIOException;
        }
    }
}
