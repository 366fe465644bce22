/*
 * Reads a stream whole into a PooledByteBuffer, for the cache and image fetchers that hand the
 * bytes on after the stream is closed.
 */
package com.alibaba.doraemon.image.memory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PooledByteBufferFactory {
    private static final int DEFAULT_SIZE = 16 * 1024;

    public PooledByteBuffer newByteBuffer(InputStream in) throws IOException {
        return newByteBuffer(in, DEFAULT_SIZE);
    }

    /** expectedSize sizes the first buffer; a longer stream is still read to its end. */
    public PooledByteBuffer newByteBuffer(InputStream in, int expectedSize) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(expectedSize, 1));
        byte[] chunk = new byte[8 * 1024];
        int n;
        while ((n = in.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
        byte[] bytes = out.toByteArray();
        return new PooledByteBuffer(bytes, bytes.length);
    }
}
