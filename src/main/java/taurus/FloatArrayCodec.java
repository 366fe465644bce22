/*
 * Lazily created singleton that decodes a float array with no tags on its elements.
 */
package taurus;

public class FloatArrayCodec extends ArrayCodec {

    private static volatile FloatArrayCodec instance;

    public static FloatArrayCodec getInstance() {
        if (instance == null) {
            synchronized (FloatArrayCodec.class) {
                if (instance == null) {
                    instance = new FloatArrayCodec();
                }
            }
        }
        return instance;
    }

    private FloatArrayCodec() {
    }

    @Override
    protected Object decodeItems(BufferReader reader, int len) {
        float[] val = new float[len];
        // Reads exactly len floats; ArrayCodec has already checked that len is non-negative and
        // at most the remaining byte count.
        for (int i = 0; i < len; ++i) {
            val[i] = reader.readFloat();
        }
        return val;
    }
}
