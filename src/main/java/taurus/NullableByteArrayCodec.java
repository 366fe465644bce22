/*
 * Lazily created singleton that decodes a byte array where every element has its own int tag.
 */
package taurus;

public class NullableByteArrayCodec extends ArrayCodec {

    private static volatile NullableByteArrayCodec instance;

    public static NullableByteArrayCodec getInstance() {
        if (instance == null) {
            synchronized (NullableByteArrayCodec.class) {
                if (instance == null) {
                    instance = new NullableByteArrayCodec();
                }
            }
        }
        return instance;
    }

    private NullableByteArrayCodec() {
    }

    @Override
    protected Object decodeItems(BufferReader reader, int len) {
        byte[] val = new byte[len];
        for (int i = 0; i < len; ++i) {
            // A negative tag leaves the slot 0; elements [tag -1], [tag 0, 7] decode to {0, 7}.
            int tag = reader.readInt();
            if (tag >= 0) {
                val[i] = reader.readByte();
            }
        }
        return val;
    }
}
