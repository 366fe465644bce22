/*
 * A view of the app's MVP screens: it is handed the presenter that drives it.
 */
package taurus;

public interface BasePresenter2<P> {
    void setPresenter(P presenter);
}
