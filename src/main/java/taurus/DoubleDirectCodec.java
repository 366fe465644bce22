/*
 * Lazily created singleton for an untagged double, which DirectCodec decodes at once even on the
 * lazy path.
 */
package taurus;

public class DoubleDirectCodec extends DirectCodec {

    private static volatile DoubleDirectCodec instance;

    public static DoubleDirectCodec getInstance() {
        if (instance == null) {
            synchronized (DoubleDirectCodec.class) {
                if (instance == null) {
                    instance = new DoubleDirectCodec();
                }
            }
        }
        return instance;
    }

    private DoubleDirectCodec() {
    }

    @Override
    public Object decode(BufferReader reader) {
        return reader.readDouble();
    }

}
