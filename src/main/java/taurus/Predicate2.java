/*
 * A test on one item, as the conference-info filters implement it; it is a
 * java.util.function.Predicate over Object, so it filters any stream or collection.
 */
package taurus;

import java.util.function.Predicate;

public interface Predicate2 extends Predicate<Object> {

    @Override
    boolean test(Object item);
}
