/*
 * Lazily created singleton that decodes a float array where every element has its own int tag.
 */
package taurus;

public class NullableFloatArrayCodec extends ArrayCodec {

    private static volatile NullableFloatArrayCodec instance;

    public static NullableFloatArrayCodec getInstance() {
        if (instance == null) {
            synchronized (NullableFloatArrayCodec.class) {
                if (instance == null) {
                    instance = new NullableFloatArrayCodec();
                }
            }
        }
        return instance;
    }

    private NullableFloatArrayCodec() {
    }

    @Override
    protected Object decodeItems(BufferReader reader, int len) {
        float[] val = new float[len];
        for (int i = 0; i < len; ++i) {
            // A negative tag leaves the slot 0.0f; elements [tag -1], [tag 0, 2.5f] decode to
            // {0.0f, 2.5f}.
            int tag = reader.readInt();
            if (tag >= 0) {
                val[i] = reader.readFloat();
            }
        }
        return val;
    }
}
