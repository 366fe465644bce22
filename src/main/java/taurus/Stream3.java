/*
 * A small stream over a collection for the conference info code: of/from wrap the items (in
 * parallel when their second argument says so), map, filter, forEach and collect work item by
 * item (a java.util.stream.Stream underneath), with java.util.function's Function and Consumer.
 */
package taurus;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collector;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class Stream3<T> {

    private final Stream<T> stream;

    private Stream3(Stream<T> stream) {
        this.stream = stream;
    }

    /** A stream of the items; null gives an empty stream. */
    public static <T> Stream3<T> of(Iterable<? extends T> items) {
        return of(items, false);
    }

    /** A stream of the items, parallel when asked; null gives an empty stream. */
    @SuppressWarnings("unchecked")
    public static <T> Stream3<T> of(Iterable<? extends T> items, boolean parallel) {
        if (items == null) {
            return new Stream3<T>(Stream.<T>empty());
        }
        return new Stream3<T>((Stream<T>) StreamSupport.stream(items.spliterator(), parallel));
    }

    @SafeVarargs
    public static <T> Stream3<T> of(T... items) {
        return new Stream3<T>(items == null ? Stream.<T>empty() : Arrays.stream(items));
    }

    public static <T> Stream3<T> from(Iterable<? extends T> items) {
        return of(items);
    }

    public static <T> Stream3<T> from(Iterable<? extends T> items, boolean parallel) {
        return of(items, parallel);
    }

    public <R> Stream3<R> map(final Function<? super T, ? extends R> function) {
        return new Stream3<R>(stream.map(function));
    }

    public Stream3<T> filter(Predicate<? super T> predicate) {
        return new Stream3<T>(stream.filter(predicate));
    }

    public void forEach(final Consumer<? super T> consumer) {
        stream.forEachOrdered(consumer);
    }

    public <R, A> R collect(Collector<? super T, A, R> collector) {
        return stream.collect(collector);
    }
}
