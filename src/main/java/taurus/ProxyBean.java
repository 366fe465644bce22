/*
 * The state behind one ReflectScheme proxy: the scheme and the Object[] holding the field values
 * in field order. Reads go through the scheme so that lazily decoded values are decoded on first
 * use.
 */
package taurus;

public class ProxyBean implements Tuple {
    private final ReflectScheme scheme;
    private final Object[] values;

    public ProxyBean(ReflectScheme scheme, Object[] values) {
        this.scheme = scheme;
        this.values = values;
    }

    @Override
    public Object[] getValues() {
        return values;
    }

    public Object get(String fieldName) {
        FieldInfo field = scheme.getFieldMap().get(fieldName);
        return field == null ? null : scheme.get(values, field.index);
    }

    public void set(String fieldName, Object value) {
        FieldInfo field = scheme.getFieldMap().get(fieldName);
        if (field != null) {
            scheme.set(values, field.index, value);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(scheme.getName()).append('{');
        FieldInfo[] fields = scheme.getFields();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(fields[i].name).append('=').append(scheme.get(values, i));
        }
        return sb.append('}').toString();
    }
}
