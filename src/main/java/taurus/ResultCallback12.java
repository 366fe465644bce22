/*
 * Single-method callback that delivers one result value of type T.
 */
package taurus;

public interface ResultCallback12<T> {

    void onResult(T data);
}
