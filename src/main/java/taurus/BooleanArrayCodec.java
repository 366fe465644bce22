/*
 * Lazily created singleton that decodes a boolean array with no tags on its elements.
 */
package taurus;

public class BooleanArrayCodec extends ArrayCodec {

    private static volatile BooleanArrayCodec instance;

    public static BooleanArrayCodec getInstance() {
        if (instance == null) {
            synchronized (BooleanArrayCodec.class) {
                if (instance == null) {
                    instance = new BooleanArrayCodec();
                }
            }
        }
        return instance;
    }

    private BooleanArrayCodec() {
    }

    @Override
    protected Object decodeItems(BufferReader reader, int len) {
        boolean[] val = new boolean[len];
        // Reads exactly len booleans; ArrayCodec has already checked that len is non-negative and
        // at most the remaining byte count.
        for (int i = 0; i < len; ++i) {
            val[i] = reader.readBoolean();
        }
        return val;
    }
}
