/*
 * Singleton codec of a long field, the reading side of LongReadCodec: tag, then eight big-endian bytes.
 */
package taurus;

public class LongWriteCodec extends NullableCodec {

    private static volatile LongWriteCodec instance;

    public static LongWriteCodec getInstance() {
        if (instance == null) {
            synchronized (LongWriteCodec.class) {
                if (instance == null) {
                    instance = new LongWriteCodec();
                }
            }
        }
        return instance;
    }

    private LongWriteCodec() {
    }

    @Override
    public Object decode(BufferReader reader) {
        long high = reader.readInt();
        long low = reader.readInt() & 0xffffffffL;
        return (high << 32) | low;
    }
}
