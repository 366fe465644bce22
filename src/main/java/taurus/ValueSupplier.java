package taurus;

/**
 * Represents a supplied value.
 */
@FunctionalInterface
public interface ValueSupplier<T> {

    /**
     * Yields a value when needed.
     *
     * @return The value.
     */
    public T get();

}
