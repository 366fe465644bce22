/*
 * A presenter of the app's MVP screens: it follows the lifecycle of the page that shows it.
 */
package taurus;

public interface BasePresenter {
    default void onStart() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }
}
