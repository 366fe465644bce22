/*
 * Gives a long sort key for an element; CollectionUtils4.sortByLongKey orders a list by it
 * (MemberSortUtils ranks conference members this way).
 */
package taurus;

public interface LongKeyFunction<T> {

    long applyAsLong(T value);
}
