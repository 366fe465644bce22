/*
 * Single-method contract for objects that hold resources until release is called; NetworkTask3
 * extends it.
 */
package taurus;

public interface Disposable {
    void release();
}
