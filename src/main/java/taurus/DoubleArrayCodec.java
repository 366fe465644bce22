/*
 * Lazily created singleton that decodes a double array with no tags on its elements.
 */
package taurus;

public class DoubleArrayCodec extends ArrayCodec {

    private static volatile DoubleArrayCodec instance;

    public static DoubleArrayCodec getInstance() {
        if (instance == null) {
            synchronized (DoubleArrayCodec.class) {
                if (instance == null) {
                    instance = new DoubleArrayCodec();
                }
            }
        }
        return instance;
    }

    private DoubleArrayCodec() {
    }

    @Override
    protected Object decodeItems(BufferReader reader, int len) {
        double[] val = new double[len];
        // Reads exactly len doubles; ArrayCodec has already checked that len is non-negative and
        // at most the remaining byte count.
        for (int i = 0; i < len; ++i) {
            val[i] = reader.readDouble();
        }
        return val;
    }
}
