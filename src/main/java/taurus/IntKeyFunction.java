/*
 * Gives an int sort key for an element; CollectionUtils4.sortByIntKey orders a list by it.
 */
package taurus;

public interface IntKeyFunction<T> {

    int applyAsInt(T value);
}
