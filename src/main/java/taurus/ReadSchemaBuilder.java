/*
 * Writer of an IndexedScheme's beans: writes each field with its own field writer, last field
 * first, so that IndexedSchemeCodec reads them back in index order. The scheme's initWriter hands
 * in the field writers, in createFields order, through encodeFields.
 */
package taurus;

public class ReadSchemaBuilder extends AbstractValueWriter {
    private ValueWriter[] fieldWriters;
    private IndexedScheme scheme;

    public void encodeFields(ValueWriter[] fieldWriters, IndexedScheme scheme) {
        this.fieldWriters = fieldWriters;
        this.scheme = scheme;
    }

    @Override
    public void encodeBody(Object value, EncodeBuffer buffer) {
        for (int i = fieldWriters.length - 1; i >= 0; --i) {
            Object field = scheme.get(value, i);
            fieldWriters[i].encodeTo(field, buffer);
        }
    }
}
