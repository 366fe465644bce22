/*
 * Lazily created singleton that decodes a byte array with no tags on its elements.
 */
package taurus;

public class ByteArrayCodec extends ArrayCodec {

    private static volatile ByteArrayCodec instance;

    public static ByteArrayCodec getInstance() {
        if (instance == null) {
            synchronized (ByteArrayCodec.class) {
                if (instance == null) {
                    instance = new ByteArrayCodec();
                }
            }
        }
        return instance;
    }

    private ByteArrayCodec() {
    }

    @Override
    protected Object decodeItems(BufferReader reader, int len) {
        byte[] val = new byte[len];
        // Reads exactly len bytes; ArrayCodec has already checked that len is non-negative and
        // at most the remaining byte count.
        for (int i = 0; i < len; ++i) {
            val[i] = reader.readByte();
        }
        return val;
    }
}
