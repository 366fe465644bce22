/*
 * Lazily created singleton that decodes a double array where every element has its own int tag.
 */
package taurus;

public class NullableDoubleArrayCodec extends ArrayCodec {

    private static volatile NullableDoubleArrayCodec instance;

    public static NullableDoubleArrayCodec getInstance() {
        if (instance == null) {
            synchronized (NullableDoubleArrayCodec.class) {
                if (instance == null) {
                    instance = new NullableDoubleArrayCodec();
                }
            }
        }
        return instance;
    }

    private NullableDoubleArrayCodec() {
    }

    @Override
    protected Object decodeItems(BufferReader reader, int len) {
        double[] val = new double[len];
        for (int i = 0; i < len; ++i) {
            int tag = reader.readInt();
            // A negative tag leaves the slot 0.0; elements [tag 0, 1.5], [tag -1] decode to {1.5,
            // 0.0}.
            if (tag >= 0) val[i] = reader.readDouble();
        }
        return val;
    }
}
