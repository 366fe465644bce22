/*
 * Collectors for Stream3 that take Function mappers: toMap builds a map keyed and
 * valued by two Functions, toList gathers the items in order. They hand on to java.util.stream.
 */
package taurus;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collector;

public final class Collectors {

    private Collectors() {
    }

    public static <T, K, U> Collector<T, ?, Map<K, U>> toMap(final Function<? super T, ? extends K> keyMapper,
            final Function<? super T, ? extends U> valueMapper) {
        return java.util.stream.Collectors.toMap(keyMapper, valueMapper);
    }

    public static <T> Collector<T, ?, List<T>> toList() {
        return java.util.stream.Collectors.toList();
    }
}
