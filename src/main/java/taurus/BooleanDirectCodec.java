/*
 * Lazily created singleton for an untagged boolean, which DirectCodec decodes at once even on the
 * lazy path.
 */
package taurus;

public class BooleanDirectCodec extends DirectCodec {

    private static volatile BooleanDirectCodec instance;

    public static BooleanDirectCodec getInstance() {
        if (instance == null) {
            synchronized (BooleanDirectCodec.class) {
                if (instance == null) {
                    instance = new BooleanDirectCodec();
                }
            }
        }
        return instance;
    }

    private BooleanDirectCodec() {
    }

    @Override
    public Object decode(BufferReader reader) {
        return reader.readBoolean();
    }

}
