/*
 * An input stream that yields at most a given number of bytes of the stream it wraps (the length
 * of one pushed notice body), then reports its end.
 */
package taurus;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SizedInputStream extends FilterInputStream {

    private int remaining;

    public SizedInputStream(InputStream in, int size) {
        super(in);
        this.remaining = Math.max(size, 0);
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int b = super.read();
        if (b >= 0) {
            remaining--;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int n = super.read(buffer, offset, Math.min(length, remaining));
        if (n > 0) {
            remaining -= n;
        }
        return n;
    }

    @Override
    public int available() throws IOException {
        return Math.min(super.available(), remaining);
    }

    @Override
    public long skip(long n) throws IOException {
        if (remaining <= 0 || n <= 0) {
            return 0;
        }
        long skipped = super.skip(Math.min(n, remaining));
        if (skipped > 0) {
            remaining -= skipped;
        }
        return skipped;
    }
}
