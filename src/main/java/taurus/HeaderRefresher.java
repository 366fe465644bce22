/*
 * The session-list header as its sources see it: a source asks it to show or to hide the header
 * when its state changes (showHeader / hideHeader are the same two calls under the names some
 * sources use).
 */
package taurus;

public interface HeaderRefresher {

    void show();

    void hide();

    default void showHeader() {
        show();
    }

    default void hideHeader() {
        hide();
    }
}
