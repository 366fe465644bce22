/*
 * Holds a key and a value fixed at construction. There are no setters, and a null key or value is
 * stored as given.
 */
package taurus;

/**
 * Default implementation of {@link KeyValue2}.
 */
public class KeyValuePair2 implements KeyValue2 {
    private String key;
    private Object value;

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }

    public KeyValuePair2(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
