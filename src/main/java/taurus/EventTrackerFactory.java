/*
 * An optional value (a tracker, a module name, a listener): holds a value or nothing, and hands it
 * out with a fallback (orElse / or) or to a consumer when present.
 */
package taurus;

import java.util.function.Consumer;

public final class EventTrackerFactory<T> {
    private static final EventTrackerFactory<?> EMPTY = new EventTrackerFactory<>(null);

    private final T value;

    private EventTrackerFactory(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> EventTrackerFactory<T> empty() {
        return (EventTrackerFactory<T>) EMPTY;
    }

    public static <T> EventTrackerFactory<T> ofNullable(T value) {
        return value == null ? EventTrackerFactory.<T>empty() : new EventTrackerFactory<>(value);
    }

    public static <T> EventTrackerFactory<T> of(T value) {
        return ofNullable(value);
    }

    public static <T> EventTrackerFactory<T> fromNullable(T value) {
        return ofNullable(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public boolean isEmpty() {
        return value == null;
    }

    public T get() {
        if (value == null) {
            throw new java.util.NoSuchElementException("No value present");
        }
        return value;
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }

    public T or(T other) {
        return orElse(other);
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null && consumer != null) {
            consumer.accept(value);
        }
    }

    @Override
    public String toString() {
        return value == null ? "EventTrackerFactory.empty" : "EventTrackerFactory[" + value + "]";
    }
}
