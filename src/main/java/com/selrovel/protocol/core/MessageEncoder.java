/*
 * Writes a long-link message in its wire form: the start line, one "name:value" line a header
 * value, an empty line, then the payload (whose length the "len" header gives the reader).
 */
package com.selrovel.protocol.core;

import java.util.List;
import java.util.Map;

public class MessageEncoder {

    public static MessageEncoder newSerializer() {
        return new MessageEncoder();
    }

    public void encode(Message2 message, ByteBufferWriter writer) {
        writer.writeLine(message.startLine());
        for (Map.Entry<String, List<String>> e : message.getHeaders().entrySet()) {
            for (String value : e.getValue()) {
                writer.writeLine(e.getKey() + ":" + (value == null ? "" : value));
            }
        }
        writer.writeLine("");
        writer.write(message.payload());
    }
}
