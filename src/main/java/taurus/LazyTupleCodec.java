/*
 * TupleCodec that keeps each sized field as a LazyValue in its slot, decoded when
 * ObjectArrayScheme.get first reads it.
 */
package taurus;

public class LazyTupleCodec extends TupleCodec {

    @Override
    protected void decodeField(ValueCodec codec, BufferReader reader, Sink sink) {
        codec.decodeLazyTo(reader, sink);
    }
}
