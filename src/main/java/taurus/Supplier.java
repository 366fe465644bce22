/*
 * Supplies a value on each get, as the conference-info protector reads versions and item lists;
 * it is a java.util.function.Supplier.
 */
package taurus;

public interface Supplier<T> extends java.util.function.Supplier<T> {
}
