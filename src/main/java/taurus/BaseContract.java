/*
 * A presenter of the conference screens' view/presenter contracts: the page hands it the view it
 * drives (BasePresenter3 keeps it until the page lets go).
 */
package taurus;

public interface BaseContract<V> {
    void attachView(Object view);
}
