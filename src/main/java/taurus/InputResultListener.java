/*
 * Receives the result of an input dialog: onResult is called with what the user entered when the
 * dialog's positive button is pressed.
 */
package taurus;

public interface InputResultListener<T> {
    void onResult(T result);
}
