/*
 * Reads an int tag before each value: a negative tag means absent and the sink skips. Both paths
 * decode at once, so the lazy path still yields a plain value.
 */
package taurus;

public abstract class NullableCodec implements ValueCodec {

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
