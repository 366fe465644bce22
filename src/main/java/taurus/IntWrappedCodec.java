/*
 * Lazily created singleton that decodes an int after NullableWrappedCodec has read a non-negative
 * tag; the result is boxed to Integer.
 */
package taurus;

public class IntWrappedCodec extends NullableWrappedCodec {

    private static volatile IntWrappedCodec instance;

    public static IntWrappedCodec getInstance() {
        if (instance == null) {
            synchronized (IntWrappedCodec.class) {
                if (instance == null) {
                    instance = new IntWrappedCodec();
                }
            }
        }
        return instance;
    }

    private IntWrappedCodec() {
    }

    @Override
    public Object decode(BufferReader reader) {
        return reader.readInt();
    }

}
