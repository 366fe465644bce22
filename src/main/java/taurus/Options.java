/*
 * The option values of one image request, by OptionKey: put stores a value, get reads it back with
 * the key's type (or the key's default while nothing is stored), putAll copies another request's
 * values in.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public final class Options {

    private final Map<OptionKey<?>, Object> values = new HashMap<>();

    public <T> Options put(OptionKey<T> key, T value) {
        values.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(OptionKey<T> key) {
        return values.containsKey(key) ? (T) values.get(key) : key.getDefaultValue();
    }

    public void putAll(Options other) {
        values.putAll(other.values);
    }
}
