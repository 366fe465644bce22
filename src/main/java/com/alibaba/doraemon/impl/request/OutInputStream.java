/*
 * An InputStream over a request's content: the bytes written out by an encoder (fromBytes, as
 * ImageRequestManager2 hands back a compressed image) or a local file (fromLocalFile, as
 * VbImagePrefs reads a chosen background image). Closing it closes the underlying stream.
 */
package com.alibaba.doraemon.impl.request;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class OutInputStream extends FilterInputStream {

    protected OutInputStream(InputStream in) {
        super(in);
    }

    public static OutInputStream fromBytes(byte[] data) {
        return new OutInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data));
    }

    public static OutInputStream fromLocalFile(String path) throws IOException {
        return new OutInputStream(new FileInputStream(path));
    }
}
