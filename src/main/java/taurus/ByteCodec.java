/*
 * Lazily created singleton that decodes a tagged byte and returns it boxed; NullableCodec handles
 * absent tags before decode runs.
 */
package taurus;

public class ByteCodec extends NullableCodec {

    private static volatile ByteCodec instance;

    public static ByteCodec getInstance() {
        if (instance == null) {
            synchronized (ByteCodec.class) {
                if (instance == null) {
                    instance = new ByteCodec();
                }
            }
        }
        return instance;
    }

    private ByteCodec() {
    }

    @Override
    public Object decode(BufferReader reader) {
        return reader.readByte();
    }

}
