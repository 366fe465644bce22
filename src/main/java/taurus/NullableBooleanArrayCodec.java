/*
 * Lazily created singleton that decodes a boolean array where every element has its own int tag.
 */
package taurus;

public class NullableBooleanArrayCodec extends ArrayCodec {

    private static volatile NullableBooleanArrayCodec instance;

    public static NullableBooleanArrayCodec getInstance() {
        if (instance == null) {
            synchronized (NullableBooleanArrayCodec.class) {
                if (instance == null) {
                    instance = new NullableBooleanArrayCodec();
                }
            }
        }
        return instance;
    }

    private NullableBooleanArrayCodec() {
    }

    @Override
    protected Object decodeItems(BufferReader reader, int len) {
        boolean[] val = new boolean[len];
        for (int i = 0; i < len; ++i) {
            // A negative tag leaves the slot false; elements [tag 0, true], [tag -1] decode to
            // {true, false}.
            int tag = reader.readInt();
            if (tag >= 0) {
                val[i] = reader.readBoolean();
            }
        }
        return val;
    }
}
