/*
 * Decodes a bean of an ObjectArrayScheme: starts from a copy of the scheme's default values, reads
 * each field in order with its own codec into its slot, and builds the instance from the array.
 * Absent fields keep their defaults.
 */
package taurus;

public class TupleCodec extends SchemeCodec {
    private ValueCodec[] fields;
    private ObjectArrayScheme scheme;

    @Override
    public void encodeFields(ValueCodec[] fields, SchemeBase scheme) {
        this.fields = fields;
        this.scheme = (ObjectArrayScheme) scheme;
    }

    /** Reads one field into its slot; LazyTupleCodec leaves the value undecoded until it is read. */
    protected void decodeField(ValueCodec codec, BufferReader reader, Sink sink) {
        codec.decodeTo(reader, sink);
    }

    @Override
    public Object decode(BufferReader reader) {
        final Object[] values = scheme.getValues();
        for (int i = 0; i < fields.length; i++) {
            final int index = i;
            decodeField(fields[i], reader, new Sink() {
                @Override
                public void accept(Object entity) {
                    values[index] = entity;
                }

                @Override
                public void skip() {
                }
            });
        }
        return scheme.newInstance2(values);
    }
}
