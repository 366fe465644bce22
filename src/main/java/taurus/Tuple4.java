/*
 * Holds four values in public final fields assigned once in the constructor, with no null checks.
 * Each element is stored as the reference passed in, so a mutable element can still change after
 * construction.
 */
package taurus;

/**
 * A 4-tuple
 */
public class Tuple4<T0, T1, T2, T3> {

    /**
     * The zeroth element of the tuple.
     */
    public final T0 first;

    /**
     * The first element of the tuple.
     */
    public final T1 second;

    /**
     * The second element of the tuple.
     */
    public final T2 third;

    /**
     * The third element of the tuple.
     */
    public final T3 fourth;

    /**
     * Creates a new tuple.
     *
     * @param first  The first element of the tuple.
     * @param second The second element of the tuple.
     * @param third  The third element of the tuple.
     * @param fourth The fourth element of the tuple.
     */
    public Tuple4(T0 first, T1 second, T2 third, T3 fourth) {
        // The fields are final, so a tuple cannot be pointed at new elements. To change an
        // element, build a new tuple.
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

}
