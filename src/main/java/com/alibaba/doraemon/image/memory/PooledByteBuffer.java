/*
 * Bytes read from a stream and held for the image and cache readers (DataCache, the request
 * fetchers): a fixed-size buffer that can be read at any offset until it is closed.
 */
package com.alibaba.doraemon.image.memory;

import java.io.Closeable;

public class PooledByteBuffer implements Closeable {
    private byte[] bytes;
    private final int size;

    PooledByteBuffer(byte[] bytes, int size) {
        this.bytes = bytes;
        this.size = size;
    }

    public int size() {
        ensureValid();
        return size;
    }

    /** One byte at the offset, 0 to 255. */
    public int read(int offset) {
        ensureValid();
        if (offset < 0 || offset >= size) {
            throw new IndexOutOfBoundsException("offset " + offset + " of " + size);
        }
        return bytes[offset] & 0xff;
    }

    /**
     * Copies up to length bytes from the offset into buffer at bufferOffset; returns how many were
     * copied (fewer near the end).
     */
    public int read(int offset, byte[] buffer, int bufferOffset, int length) {
        ensureValid();
        if (offset < 0 || offset > size) {
            throw new IndexOutOfBoundsException("offset " + offset + " of " + size);
        }
        int count = Math.min(length, size - offset);
        System.arraycopy(bytes, offset, buffer, bufferOffset, count);
        return count;
    }

    public synchronized boolean isClosed() {
        return bytes == null;
    }

    @Override
    public synchronized void close() {
        bytes = null;
    }

    private synchronized void ensureValid() {
        if (bytes == null) {
            throw new IllegalStateException("buffer is closed");
        }
    }
}
