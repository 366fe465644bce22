/*
 * Lazily created singleton that decodes a tagged boolean and returns it boxed; NullableCodec
 * handles absent tags before decode runs.
 */
package taurus;

public class BooleanCodec extends NullableCodec {

    private static volatile BooleanCodec instance;

    public static BooleanCodec getInstance() {
        if (instance == null) {
            synchronized (BooleanCodec.class) {
                if (instance == null) {
                    instance = new BooleanCodec();
                }
            }
        }
        return instance;
    }

    private BooleanCodec() {
    }

    @Override
    public Object decode(BufferReader reader) {
        return reader.readBoolean();
    }

}
