/*
 * Discards a length-prefixed value without decoding it. The sink is always told to skip, whether
 * the value was absent or present.
 */
package taurus;

public class SkippingListCodec implements ValueCodec {

    private static volatile SkippingListCodec instance;

    public static SkippingListCodec getInstance() {
        if (instance == null) {
            synchronized (SkippingListCodec.class) {
                if (instance == null) {
                    instance = new SkippingListCodec();
                }
            }
        }
        return instance;
    }

    private SkippingListCodec() {
    }


    @Override
    public void decodeTo(BufferReader reader, Sink sink) {
        int tag = reader.readInt();
        if (tag < 0) {
            sink.skip();
        } else {
            // A non-negative tag is the body length, so a tag of 12 advances the reader past a
            // 12-byte body.
            reader.skip(tag);
            sink.skip();
        }
    }

    @Override
    public void decodeLazyTo(BufferReader reader, Sink sink) {
        int tag = reader.readInt();
        if (tag < 0) {
            sink.skip();
        } else {
            reader.skip(tag);
            sink.skip();
        }
    }

    /**
     * Reads nothing and returns null, so calling decode directly leaves the value's bytes in the
     * reader.
     */
    @Override
    public Object decode(BufferReader reader) {
        return null;
    }

}
