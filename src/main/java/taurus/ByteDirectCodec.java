/*
 * Lazily created singleton for an untagged byte, which DirectCodec decodes at once even on the
 * lazy path.
 */
package taurus;

public class ByteDirectCodec extends DirectCodec {

    private static volatile ByteDirectCodec instance;

    public static ByteDirectCodec getInstance() {
        if (instance == null) {
            synchronized (ByteDirectCodec.class) {
                if (instance == null) {
                    instance = new ByteDirectCodec();
                }
            }
        }
        return instance;
    }

    private ByteDirectCodec() {
    }

    @Override
    public Object decode(BufferReader reader) {
        return reader.readByte();
    }

}
