/*
 * Discards a field value without decoding it, letting BufferReader.skipValue find where the value
 * ends; the sink is told to skip on both paths.
 */
package taurus;

public class SkippingCodec implements ValueCodec {

    private static volatile SkippingCodec instance;

    public static SkippingCodec getInstance() {
        if (instance == null) {
            synchronized (SkippingCodec.class) {
                if (instance == null) {
                    instance = new SkippingCodec();
                }
            }
        }
        return instance;
    }

    private SkippingCodec() {
    }


    @Override
    public void decodeTo(BufferReader reader, Sink sink) {
        reader.skipValue();
        sink.skip();
    }

    @Override
    public void decodeLazyTo(BufferReader reader, Sink sink) {
        reader.skipValue();
        sink.skip();
    }

    /**
     * Reads nothing and returns null, so calling decode directly leaves the value unconsumed.
     */
    @Override
    public Object decode(BufferReader reader) {
        return null;
    }

}
