/*
 * Receives the data of a mini-program list (or manager) each time it is loaded or changes.
 */
package taurus;

public interface OnDataChangedListener<T> {

    void onDataChanged(T data);
}
