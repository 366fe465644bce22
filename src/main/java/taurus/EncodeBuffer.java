/*
 * Growable byte buffer that the value writers fill from the back: each write goes in front of what
 * is already there, so a writer puts a value's body first and its int length tag after it, and the
 * finished bytes read forward (tag, then body) the way BufferReader expects. Big-endian.
 */
package taurus;

import java.util.Arrays;

public class EncodeBuffer {
    private byte[] data;
    /** Index of the first written byte; the content is data[start..data.length). */
    private int start;

    public EncodeBuffer() {
        this(256);
    }

    public EncodeBuffer(int capacity) {
        data = new byte[Math.max(capacity, 16)];
        start = data.length;
    }

    /** Bytes written so far; a writer takes it before and after a body to learn its length. */
    public int size() {
        return data.length - start;
    }

    private void ensure(int more) {
        if (start >= more) {
            return;
        }
        int used = size();
        int capacity = data.length;
        while (capacity - used < more) {
            capacity *= 2;
        }
        byte[] bigger = new byte[capacity];
        System.arraycopy(data, start, bigger, capacity - used, used);
        data = bigger;
        start = capacity - used;
    }

    public void writeByte(int value) {
        ensure(1);
        data[--start] = (byte) value;
    }

    public void writeBoolean(boolean value) {
        writeByte(value ? 1 : 0);
    }

    public void writeShort(short value) {
        ensure(2);
        data[--start] = (byte) value;
        data[--start] = (byte) (value >> 8);
    }

    public void writeInt(int value) {
        ensure(4);
        for (int i = 0; i < 4; i++) {
            data[--start] = (byte) (value >> (8 * i));
        }
    }

    public void writeLong(long value) {
        ensure(8);
        for (int i = 0; i < 8; i++) {
            data[--start] = (byte) (value >> (8 * i));
        }
    }

    public void writeBytes(byte[] bytes, int offset, int length) {
        ensure(length);
        start -= length;
        System.arraycopy(bytes, offset, data, start, length);
    }

    public byte[] toByteArray() {
        return Arrays.copyOfRange(data, start, data.length);
    }
}
