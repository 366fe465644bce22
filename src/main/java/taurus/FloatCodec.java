/*
 * Lazily created singleton that decodes a tagged float and returns it boxed; NullableCodec handles
 * absent tags before decode runs.
 */
package taurus;

public class FloatCodec extends NullableCodec {

    private static volatile FloatCodec instance;

    public static FloatCodec getInstance() {
        if (instance == null) {
            synchronized (FloatCodec.class) {
                if (instance == null) {
                    instance = new FloatCodec();
                }
            }
        }
        return instance;
    }

    private FloatCodec() {
    }

    @Override
    public Object decode(BufferReader reader) {
        return reader.readFloat();
    }

}
