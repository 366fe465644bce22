/*
 * Singleton writer of a boolean field: one byte, 1 for true and 0 for false, after the length tag.
 */
package taurus;

public class BooleanReadCodec extends AbstractValueWriter {

    private static volatile BooleanReadCodec instance;

    public static BooleanReadCodec getInstance() {
        if (instance == null) {
            synchronized (BooleanReadCodec.class) {
                if (instance == null) {
                    instance = new BooleanReadCodec();
                }
            }
        }
        return instance;
    }

    private BooleanReadCodec() {
    }

    @Override
    public void encodeBody(Object value, EncodeBuffer buffer) {
        buffer.writeBoolean((Boolean) value);
    }
}
