/*
 * Contract for anything that returns an object for a requested class.
 */
package taurus;

public interface ObjectProvider {
    <T> T resolve(Class<T> clazz);
}
