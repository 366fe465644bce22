/*
 * Reads the values of an encoded buffer for the value codecs: big-endian primitives, and nested
 * values as slices. Every value on the wire starts with an int tag: negative when the value is
 * absent, otherwise the byte length of what follows, which is how skipValue steps over a value
 * without decoding it.
 */
package taurus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BufferReader {
    private ByteBuffer buffer;

    public BufferReader(byte[] data) {
        this(ByteBuffer.wrap(data));
    }

    public BufferReader(ByteBuffer buffer) {
        this.buffer = buffer.order(ByteOrder.BIG_ENDIAN);
    }

    public int remaining() {
        return buffer == null ? 0 : buffer.remaining();
    }

    public int readInt() {
        return buffer.getInt();
    }

    public float readFloat() {
        return buffer.getFloat();
    }

    public double readDouble() {
        return buffer.getDouble();
    }

    public byte readByte() {
        return buffer.get();
    }

    public boolean readBoolean() {
        return buffer.get() != 0;
    }

    /** Steps over the next len bytes. */
    public void skip(int len) {
        buffer.position(buffer.position() + len);
    }

    /** Steps over one whole value: its tag and, when present, its bytes. */
    public void skipValue() {
        int tag = readInt();
        if (tag > 0) {
            skip(tag);
        }
    }

    /** A reader over the next len bytes; this reader moves past them. */
    public BufferReader slice(int len) {
        ByteBuffer part = buffer.slice();
        part.limit(len);
        skip(len);
        return new BufferReader(part);
    }

    /** Lets go of the buffer once its value has been read. */
    public void recycle() {
        buffer = null;
    }
}
