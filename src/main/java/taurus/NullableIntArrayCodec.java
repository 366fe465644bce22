/*
 * Lazily created singleton that decodes an int array where every element has its own int tag.
 */
package taurus;

public class NullableIntArrayCodec extends ArrayCodec {

    private static volatile NullableIntArrayCodec instance;

    public static NullableIntArrayCodec getInstance() {
        if (instance == null) {
            synchronized (NullableIntArrayCodec.class) {
                if (instance == null) {
                    instance = new NullableIntArrayCodec();
                }
            }
        }
        return instance;
    }

    private NullableIntArrayCodec() {
    }

    @Override
    protected Object decodeItems(BufferReader reader, int len) {
        int[] val = new int[len];
        for (int i = 0; i < len; ++i) {
            // A negative tag leaves the slot 0; elements [tag 0, 42], [tag -1] decode to {42, 0}.
            int tag = reader.readInt();
            if (tag >= 0) {
                val[i] = reader.readInt();
            }
        }
        return val;
    }
}
