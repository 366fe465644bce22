/*
 * Reads a PooledByteBuffer as a stream, with mark/reset so a reader can measure it (available)
 * and rewind before handing it on.
 */
package com.alibaba.doraemon.image.memory;

import java.io.InputStream;

public class PooledByteBufferInputStream extends InputStream {
    private final PooledByteBuffer buffer;
    private int offset;
    private int mark;

    public PooledByteBufferInputStream(PooledByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int available() {
        return buffer.size() - offset;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public void mark(int readlimit) {
        mark = offset;
    }

    @Override
    public void reset() {
        offset = mark;
    }

    @Override
    public int read() {
        if (available() <= 0) {
            return -1;
        }
        return buffer.read(offset++);
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (len == 0) {
            return 0;
        }
        if (available() <= 0) {
            return -1;
        }
        int count = buffer.read(offset, b, off, Math.min(len, available()));
        offset += count;
        return count;
    }

    @Override
    public long skip(long n) {
        int count = (int) Math.max(0, Math.min(n, available()));
        offset += count;
        return count;
    }
}
