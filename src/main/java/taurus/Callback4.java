/*
 * Single-method callback that receives one result of type T.
 */
package taurus;

public interface Callback4<T> {
    void onResult(T result);
}
