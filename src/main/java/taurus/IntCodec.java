/*
 * Lazily created singleton that decodes a tagged int and returns it boxed; NullableCodec handles
 * absent tags before decode runs.
 */
package taurus;

public class IntCodec extends NullableCodec {

    private static volatile IntCodec instance;

    public static IntCodec getInstance() {
        if (instance == null) {
            synchronized (IntCodec.class) {
                if (instance == null) {
                    instance = new IntCodec();
                }
            }
        }
        return instance;
    }

    private IntCodec() {
    }

    @Override
    public Object decode(BufferReader reader) {
        return reader.readInt();
    }

}
