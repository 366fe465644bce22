/*
 * Reads a long-link message stream out of a buffer in read mode: whole lines and runs of bytes. A
 * read that needs more bytes than the buffer holds takes nothing and throws
 * IncompleteMessageException, so the caller keeps the rest for the next chunk.
 */
package com.selrovel.protocol.core;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class ByteBufferReader {

    private final ByteBuffer buffer;

    public ByteBufferReader(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public int remaining() {
        return buffer.remaining();
    }

    /**
     * The next line without its "\n" (and a "\r" before it).
     */
    public String readLine() throws MessageDecoder.IncompleteMessageException {
        int start = buffer.position();
        for (int i = start; i < buffer.limit(); i++) {
            if (buffer.get(i) == '\n') {
                int end = i > start && buffer.get(i - 1) == '\r' ? i - 1 : i;
                byte[] line = new byte[end - start];
                buffer.get(line);
                buffer.position(i + 1);
                return new String(line, StandardCharsets.UTF_8);
            }
        }
        throw new MessageDecoder.IncompleteMessageException();
    }

    public byte[] read(int length) throws MessageDecoder.IncompleteMessageException {
        if (length > buffer.remaining()) {
            throw new MessageDecoder.IncompleteMessageException();
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return bytes;
    }
}
