/*
 * Stand-in for the maker's network SDK (anet): a chunk of received response data.
 */
package anet.channel.bytes;

public class ByteArray {

    private final byte[] buffer;
    private final int dataLength;

    public ByteArray(byte[] buffer, int dataLength) {
        this.buffer = buffer;
        this.dataLength = dataLength;
    }

    public static ByteArray wrap(byte[] bytes) {
        return new ByteArray(bytes, bytes.length);
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getDataLength() {
        return dataLength;
    }
}
