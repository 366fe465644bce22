/*
 * Singleton writer of a long field: the eight big-endian bytes, after the length tag that AbstractValueWriter puts in front.
 */
package taurus;

public class LongReadCodec extends AbstractValueWriter {

    private static volatile LongReadCodec instance;

    public static LongReadCodec getInstance() {
        if (instance == null) {
            synchronized (LongReadCodec.class) {
                if (instance == null) {
                    instance = new LongReadCodec();
                }
            }
        }
        return instance;
    }

    private LongReadCodec() {
    }

    @Override
    public void encodeBody(Object value, EncodeBuffer buffer) {
        buffer.writeLong((Long) value);
    }
}
