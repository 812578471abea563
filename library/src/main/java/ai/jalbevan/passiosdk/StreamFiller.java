/*
 * Fills the first tail bytes of buffer from input in two steps. isReleasable first reads only what
 * available() reports, without blocking. If that does not finish the job, block() does blocking
 * reads until the stream ends or the window is full. position counts the bytes written so far.
 * Once endOfStream is set, both methods return without reading, so reset must be called before the
 * filler is reused.
 */
package ai.jalbevan.passiosdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.ForkJoinPool;

/**
 * Managed blocker that fills a buffer from an input stream.
 */
public final class StreamFiller implements ForkJoinPool.ManagedBlocker {
    public final InputStream input;
    public final byte[] buffer;
    public int position;
    public int limit;
    public int capacity;
    public boolean endOfStream;

    public StreamFiller(InputStream input, byte[] buffer, int tail) {
        this.input = input;
        this.buffer = buffer;
        reset(tail);
    }

    /**
     * Sets the window to [0, tail), so tail must not exceed buffer.length.
     */
    public final void reset(int tail) {
        this.position = 0;
        this.limit = this.position + tail;
        this.capacity = tail;
        this.endOfStream = false;
    }

    @Override
    public final boolean block() {
        if (!endOfStream) {
            try {
                int n;
                // The loop ends when read returns -1 or when it returns 0 because position reached
                // limit. Example: with tail 10 and chunks of 6 then 4, position becomes 10, and
                // the next read has length 0.
                while ((n = input.read(buffer, position, limit - position)) > 0) {
                    position += n;
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            // This is set whether the stream ended or the window filled, so later calls skip
            // reading.
            endOfStream = true;
        }
        return true;
    }

    @Override
    public final boolean isReleasable() {
        try {
            int size;
            while (!endOfStream &&
                    (size = input.available()) > 0) {
                // The read length is capped by both available() and the space left, so the read
                // should not block and stays within [position, limit).
                int n = input.read(buffer, position, Math.min(size, this.limit - position));
                if (n < 0) {
                    endOfStream = true;
                } else {
                    // A full window counts as done. For example, with limit 10, position 7 and n
                    // 3, endOfStream becomes true. A read of 0 leaves it false, and the loop asks
                    // available() again.
                    endOfStream = (position += n) == limit;
                }
            }
            return endOfStream;
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
