/*
 * An InputStream over a request's content: the bytes written out by an encoder (fromBytes, as
 * ImageRequestManager2 hands back a compressed image) or a local file (fromLocalFile, as
 * VbImagePrefs reads a chosen background image). It is a RequestInputStream, so that its length
 * is known and it can be read whole. Closing it closes the underlying stream.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.request.RequestInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class OutInputStream extends RequestInputStream {

    private final InputStream in;
    private final int length;

    protected OutInputStream(InputStream in, int length) {
        this.in = in;
        this.length = length;
    }

    public static OutInputStream fromBytes(byte[] data) {
        byte[] bytes = data == null ? new byte[0] : data;
        return new OutInputStream(new ByteArrayInputStream(bytes), bytes.length);
    }

    public static OutInputStream fromLocalFile(String path) throws IOException {
        return new OutInputStream(new FileInputStream(path), (int) new File(path).length());
    }

    /** Reads what is left of the stream; null when reading fails. */
    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(length, 32));
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    @Override
    public int length() {
        return length;
    }

    @Override
    public int read() throws IOException {
        return in.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException {
        return in.skip(n);
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public boolean markSupported() {
        return in.markSupported();
    }

    @Override
    public synchronized void mark(int readLimit) {
        in.mark(readLimit);
    }

    @Override
    public synchronized void reset() throws IOException {
        in.reset();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
