/*
 * Singleton writer of an int or Integer field: the four big-endian bytes, after the length tag.
 */
package taurus;

public class IntegerReadCodec extends AbstractValueWriter {

    private static volatile IntegerReadCodec instance;

    public static IntegerReadCodec getInstance() {
        if (instance == null) {
            synchronized (IntegerReadCodec.class) {
                if (instance == null) {
                    instance = new IntegerReadCodec();
                }
            }
        }
        return instance;
    }

    private IntegerReadCodec() {
    }

    @Override
    public void encodeBody(Object value, EncodeBuffer buffer) {
        buffer.writeInt((Integer) value);
    }
}
