/*
 * Lazily created singleton that decodes a boolean after NullableWrappedCodec has read a
 * non-negative tag; the result is boxed to Boolean.
 */
package taurus;

public class BooleanWrappedCodec extends NullableWrappedCodec {

    private static volatile BooleanWrappedCodec instance;

    public static BooleanWrappedCodec getInstance() {
        if (instance == null) {
            synchronized (BooleanWrappedCodec.class) {
                if (instance == null) {
                    instance = new BooleanWrappedCodec();
                }
            }
        }
        return instance;
    }

    private BooleanWrappedCodec() {
    }

    @Override
    public Object decode(BufferReader reader) {
        return reader.readBoolean();
    }

}
