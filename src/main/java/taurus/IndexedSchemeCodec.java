/*
 * Decodes a bean of an IndexedScheme: creates the bean, then reads its fields in index order,
 * each with its own field codec, and sets every value that is present; absent ones keep the
 * bean's defaults.
 */
package taurus;

public class IndexedSchemeCodec extends SchemeCodec {
    private ValueCodec[] fields;
    private IndexedScheme scheme;

    @Override
    public void encodeFields(ValueCodec[] fields, SchemeBase scheme) {
        this.fields = fields;
        this.scheme = (IndexedScheme) scheme;
    }

    @Override
    public Object decode(BufferReader reader) {
        final Object bean = scheme.create();
        for (int i = 0; i < fields.length; i++) {
            final int index = i;
            fields[i].decodeTo(reader, new Sink() {
                @Override
                public void accept(Object entity) {
                    scheme.set(bean, index, entity);
                }

                @Override
                public void skip() {
                }
            });
        }
        return bean;
    }
}
