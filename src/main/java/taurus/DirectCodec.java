/*
 * Codec for values written with no tag or length, so each value is always present and always
 * decoded immediately.
 */
package taurus;

public abstract class DirectCodec implements ValueCodec {

    @Override
    public void decodeTo(BufferReader reader, Sink sink) {
        sink.accept(decode(reader));
    }

    @Override
    public void decodeLazyTo(BufferReader reader, Sink sink) {
        sink.accept(decode(reader));
    }

}
