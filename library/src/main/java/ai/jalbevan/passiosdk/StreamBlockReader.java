/*
 * Reads up to a set number of bytes from an InputStream into a buffer, as a fork/join managed
 * blocker. isReleasable takes only what available() reports, without waiting, while block reads
 * until the limit or the end of stream. pos counts the bytes filled, and eof marks that reading is
 * done.
 */
package ai.jalbevan.passiosdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.ForkJoinPool;

public final class StreamBlockReader implements ForkJoinPool.ManagedBlocker {
    public final byte[] buffer;
    public final InputStream in;
    public int pos;
    public int top;
    public boolean eof;
    public int mark;

    public StreamBlockReader(InputStream in, byte[] buffer, int readLen) {
        this.in = in;
        this.buffer = buffer;
        reset(readLen);
    }

    public final void reset(int readLen) {
        pos = 0;
        top = readLen;
        // mark starts equal to top, so top - mark is 0 after every reset.
        mark = top;
        this.eof = false;
    }

    @Override
    public final boolean block() {
        if (!eof) {
            try {
                int n;
                do {
                    n = in.read(buffer, pos, top - pos);
                    // Once pos reaches top the requested length is 0, so read returns 0 and the
                    // loop ends, just as it does at end of stream.
                    if (n <= 0) {
                        break;
                    }
                    pos += n;
                } while (true);
            } catch (IOException ioe) {
                throw new UncheckedIOException(ioe);
            }
            eof = true;
        }
        return true;
    }

    @Override
    public final boolean isReleasable() {
        try {
            int n;
            while (!eof && (n = in.available()) > 0) {
                n = in.read(buffer, pos, Math.min(n, top - pos));
                if (n < 0) {
                    eof = true;
                } else {
                    // Here eof means the limit was reached, not that the stream ended.
                    eof = ((pos += n) == top);
                }
            }
            return eof;
        } catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }
    }
}
