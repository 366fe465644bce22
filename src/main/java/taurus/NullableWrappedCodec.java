/*
 * A leading int tag marks presence; negative tells the sink to skip. Otherwise decode runs
 * immediately on both the eager and the lazy path.
 */
package taurus;

public abstract class NullableWrappedCodec implements ValueCodec {

    @Override
    public void decodeTo(BufferReader reader, Sink sink) {
        int tag = reader.readInt();
        if (tag < 0) {
            sink.skip();
        } else {
            sink.accept(decode(reader));
        }
    }

    @Override
    public void decodeLazyTo(BufferReader reader, Sink sink) {
        int tag = reader.readInt();
        if (tag < 0) {
            sink.skip();
        } else {
            sink.accept(decode(reader));
        }
    }

}
