/*
 * Lazily created singleton that decodes a tagged double and returns it boxed; NullableCodec
 * handles absent tags before decode runs.
 */
package taurus;

public class DoubleCodec extends NullableCodec {

    private static volatile DoubleCodec instance;

    public static DoubleCodec getInstance() {
        if (instance == null) {
            synchronized (DoubleCodec.class) {
                if (instance == null) {
                    instance = new DoubleCodec();
                }
            }
        }
        return instance;
    }

    private DoubleCodec() {
    }

    @Override
    public Object decode(BufferReader reader) {
        return reader.readDouble();
    }

}
