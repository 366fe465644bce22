/*
 * A typed key of the image request options: its name and the value an Options map reads for it
 * while nothing was stored under it (null when the key was made without one). Two keys with the
 * same name are the same key.
 */
package taurus;

public final class OptionKey<T> {

    private final String key;
    private final T defaultValue;

    private OptionKey(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public static <T> OptionKey<T> of(String key) {
        return new OptionKey<>(key, null);
    }

    public static <T> OptionKey<T> of(String key, T defaultValue) {
        return new OptionKey<>(key, defaultValue);
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OptionKey && key.equals(((OptionKey<?>) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
