/*
 * Turns a stream of incoming byte chunks into Message2 objects and turns outgoing messages into
 * bytes. decode appends each chunk to one internal buffer and lets the stateful parser take out
 * whole messages. Any trailing partial message stays in the buffer for the next call. The buffer
 * doubles when a chunk does not fit and shrinks back after growThreshold small reads in a row.
 * encode sets the id headers and, once per message, compresses the payload before serializing it.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.LWPSwitch;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.ByteBufferReader;
import com.selrovel.protocol.core.ByteBufferWriter;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.MessageDecoder;
import com.selrovel.protocol.core.MessageEncoder;
import com.selrovel.protocol.core.Message2;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.util.IOUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class MessageCodec implements Constants{
    private int oversizeCount;
    private final int growThreshold;
    private final int bufferSize;
    private final int zipThreshold;

    public static class CodecConfig {
        public static int zipMinSize  = 150;
        public static int bufferSize = 1000;
        public static int growStep = 1;
    }

    /**
     * Kept in write mode between calls: position marks the end of the bytes not yet parsed.
     */
    ByteBuffer buffer;
    private MessageDecoder parser;
    private MessageEncoder serializer;

    public MessageCodec(int zipThreshold , int bufferSize, int growThreshold) {
        this.zipThreshold = zipThreshold;
        this.bufferSize = bufferSize;
        this.growThreshold = growThreshold;

        initSerializer();
        initCodec();
    }

    private List<Message2> decodeMessages() {
        LinkedList<Message2> messages = new LinkedList<Message2>();

        ByteBufferReader reader = new ByteBufferReader(buffer);

        for (; ; ) {
            try {
                // parse returns the parser for the next state; storing it in the field lets a
                // message split across chunks resume on the next call.
                parser = parser.parse(reader, messages);
            } catch (MessageDecoder.IncompleteMessageException e) {
                // compact moves the unparsed bytes to the front and leaves the buffer in write
                // mode for the next decode.
                buffer.compact();
                break;
            }
        }

        return messages;
    }

    private void initCodec() {
        parser = MessageDecoder.newParser();
        buffer = ByteBuffer.allocate(bufferSize);
    }

    protected void initSerializer() {
        serializer = MessageEncoder.newSerializer();
    }

    public List<Message2> decode(ByteBuffer buffer) {
        ensureCapacity(buffer.remaining());

        this.buffer.put(buffer);

        ((Buffer) this.buffer).flip();

        // count reads that would fit into the default size while the buffer is enlarged
        if (this.buffer.capacity() > bufferSize && this.buffer.limit() < bufferSize) {
            oversizeCount++;
        } else {
            oversizeCount = 0;
        }

        // shrink back to the default size
        if (oversizeCount == growThreshold) {
            // Example: with growThreshold 3, the third read in a row that holds fewer than
            // bufferSize bytes in an enlarged buffer copies them into a fresh default-size buffer,
            // and flip puts it back in read mode.
            growBuffer(bufferSize);

            ((Buffer) this.buffer).flip();
        }

        return decodeMessages();
    }

    private void growBuffer(int capacity) {
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        buffer.put(this.buffer);

        this.buffer = buffer;
    }

    private void ensureCapacity(int remaining) {
        // Example: capacity 1000 holding 900 bytes with a 300-byte chunk: 100 free is too few, so
        // the buffer doubles to 2000 with 1100 free.
        while (remaining > buffer.remaining()) {
            ((Buffer) buffer).flip();

            growBuffer(buffer.capacity() * 2);
        }
    }

    public ByteBuffer encode(Message2 msg) throws IOException {
        ByteBufferWriter writer = new ByteBufferWriter();

        msg.set("mid", msg.getMessageID().toString());

        if (LWPSwitch.isTransIdEnabled()) {
            MessageID uuid = msg.getMessageUUID();

            if (uuid != null) {
                msg.set("trans-id", uuid.toString());
            }
        }

        // The ENCODE flag makes compression and the len header happen only once, even if the same
        // message is encoded again.
        if (!msg.booleanAttr(Attributes.ENCODE)) {
            msg = compressPayload(msg, zipThreshold);

            msg.attr(Attributes.ENCODE).set(true);
        }

        serializer.encode(msg, writer);

        return writer.toByteBuffer();
    }

    static Message2 compressPayload(Message2 msg, int zipThreshold) throws IOException {
        byte[] content = msg.payload();

        if (content != null) {
            byte[] toZip = msg.payload();

            if (!msg.booleanAttr(Attributes.SKIP_ZIP)
                    && content.length >= zipThreshold) {

                msg.header("zip", String.valueOf(true));

                toZip = IOUtils.zip(content);
            }

            // len holds the length actually sent: with threshold 150, a 200-byte payload gets
            // zip=true and its compressed length, while a 100-byte one stays as it is with len
            // 100.
            msg.header("len", String.valueOf(toZip.length));
            msg.payload(toZip);
        }

        return msg;
    }
}
