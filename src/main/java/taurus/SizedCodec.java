/*
 * The int tag is negative for an absent value, or else the value's byte length; decoding is
 * limited to a slice of that length.
 */
package taurus;

public abstract class SizedCodec implements ValueCodec{

    @Override
    public void decodeTo(BufferReader reader, Sink sink) {
        int tag = reader.readInt();
        if (tag < 0) {
            sink.skip();
        } else {
            // The value is decoded inside a slice of tag bytes, and the slice is recycled once the
            // value is built.
            BufferReader r = reader.slice(tag);
            sink.accept(decode(r));
            r.recycle();
        }
    }

    @Override
    public void decodeLazyTo(BufferReader reader, Sink sink) {
        int tag = reader.readInt();
        if (tag < 0) {
            sink.skip();
        } else {
            // The slice now belongs to the LazyValue, which recycles it on get or release.
            sink.accept(new LazyValue(this, reader.slice(tag)));
        }
    }


}
