/*
 * Collects the bytes of an outgoing long-link message (lines and payload) and hands them out as
 * one buffer ready to be written.
 */
package com.selrovel.protocol.core;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class ByteBufferWriter {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void writeLine(String line) {
        byte[] bytes = (line == null ? "" : line).getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
        out.write('\n');
    }

    public void write(byte[] bytes) {
        if (bytes != null) {
            out.write(bytes, 0, bytes.length);
        }
    }

    public ByteBuffer toByteBuffer() {
        return ByteBuffer.wrap(out.toByteArray());
    }
}
