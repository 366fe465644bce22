/*
 * Stand-in for the conference media engine's (OWT) IPC byte helpers, which no registry serves:
 * int arrays to and from big-endian bytes (packet headers).
 */
package owt.base.ipc;

import java.nio.ByteBuffer;

public final class IPCUtils {
    private IPCUtils() {
    }

    public static byte[] intArray2ByteArray(int[] values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    /** The first count ints of the bytes (fewer when the bytes are shorter). */
    public static int[] bytesArray2IntArray(byte[] bytes, int count) {
        int n = bytes == null ? 0 : Math.min(count, bytes.length / 4);
        int[] values = new int[n];
        ByteBuffer buffer = ByteBuffer.wrap(bytes == null ? new byte[0] : bytes);
        for (int i = 0; i < n; i++) {
            values[i] = buffer.getInt();
        }
        return values;
    }
}
