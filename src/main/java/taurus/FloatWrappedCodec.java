/*
 * Lazily created singleton that decodes a float after NullableWrappedCodec has read a non-negative
 * tag; the result is boxed to Float.
 */
package taurus;

public class FloatWrappedCodec extends NullableWrappedCodec {

    private static volatile FloatWrappedCodec instance;

    public static FloatWrappedCodec getInstance() {
        if (instance == null) {
            synchronized (FloatWrappedCodec.class) {
                if (instance == null) {
                    instance = new FloatWrappedCodec();
                }
            }
        }
        return instance;
    }

    private FloatWrappedCodec() {
    }

    @Override
    public Object decode(BufferReader reader) {
        return reader.readFloat();
    }

}
