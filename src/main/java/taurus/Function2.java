/*
 * A function of one argument: apply maps a value of type T to a result of type R.
 */
package taurus;

public interface Function2<T, R> {

    R apply(T value);
}
