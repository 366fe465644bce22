/*
 * Lazily created singleton that decodes a double after NullableWrappedCodec has read a
 * non-negative tag; the result is boxed to Double.
 */
package taurus;

public class DoubleWrappedCodec extends NullableWrappedCodec {

    private static volatile DoubleWrappedCodec instance;

    public static DoubleWrappedCodec getInstance() {
        if (instance == null) {
            synchronized (DoubleWrappedCodec.class) {
                if (instance == null) {
                    instance = new DoubleWrappedCodec();
                }
            }
        }
        return instance;
    }

    private DoubleWrappedCodec() {
    }

    @Override
    public Object decode(BufferReader reader) {
        return reader.readDouble();
    }

}
