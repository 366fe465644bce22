/*
 * Lazily created singleton for an untagged float, which DirectCodec decodes at once even on the
 * lazy path.
 */
package taurus;

public class FloatDirectCodec extends DirectCodec {

    private static volatile FloatDirectCodec instance;

    public static FloatDirectCodec getInstance() {
        if (instance == null) {
            synchronized (FloatDirectCodec.class) {
                if (instance == null) {
                    instance = new FloatDirectCodec();
                }
            }
        }
        return instance;
    }

    private FloatDirectCodec() {
    }

    @Override
    public Object decode(BufferReader reader) {
        return reader.readFloat();
    }

}
