/*
 * An item of a stored, ordered collection (such as the recently used mini programs): it has a
 * unique key, can be written out as a string, and is ordered against its peers.
 */
package taurus;

public interface CoItem<T> extends Comparable<T> {

    String getUnique();

    String stringify();
}
