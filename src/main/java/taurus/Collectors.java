/*
 * Collectors for Stream3 that take the project's Function2 mappers: toMap builds a map keyed and
 * valued by two Function2s, toList gathers the items in order. They hand on to java.util.stream.
 */
package taurus;

import java.util.List;
import java.util.Map;
import java.util.stream.Collector;

public final class Collectors {

    private Collectors() {
    }

    public static <T, K, U> Collector<T, ?, Map<K, U>> toMap(final Function2<? super T, ? extends K> keyMapper,
            final Function2<? super T, ? extends U> valueMapper) {
        return java.util.stream.Collectors.toMap(item -> keyMapper.apply(item), item -> valueMapper.apply(item));
    }

    public static <T> Collector<T, ?, List<T>> toList() {
        return java.util.stream.Collectors.toList();
    }
}
