/*
 * A value computed on first use and kept: Kotlin's Lazy, under the name these classes import.
 */
package taurus;

public interface Lazy<T> extends kotlin.Lazy<T> {
}
