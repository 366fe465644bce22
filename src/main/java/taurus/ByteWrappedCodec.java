/*
 * Lazily created singleton that decodes a byte after NullableWrappedCodec has read a non-negative
 * tag; the result is boxed to Byte.
 */
package taurus;

public class ByteWrappedCodec extends NullableWrappedCodec {

    private static volatile ByteWrappedCodec instance;

    public static ByteWrappedCodec getInstance() {
        if (instance == null) {
            synchronized (ByteWrappedCodec.class) {
                if (instance == null) {
                    instance = new ByteWrappedCodec();
                }
            }
        }
        return instance;
    }

    private ByteWrappedCodec() {
    }

    @Override
    public Object decode(BufferReader reader) {
        return reader.readByte();
    }

}
