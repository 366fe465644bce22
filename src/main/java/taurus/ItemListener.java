/*
 * Receives single items, whose handler returns a boolean, whole lists of items, and a clear
 * signal.
 */
package taurus;

import java.util.List;

public interface ItemListener<T> {

    // Listeners write these steps under other names too (accepts / accept, onReceivedSyncData,
    // onClearSyncData); each default passes the call on to the next name.
    default boolean onItem(T t) {
        return accepts(t);
    }

    default void onClear() {
        onClearSyncData();
    }

    default void onItems(List<T> list) {
        onReceivedSyncData(list);
    }

    default boolean accepts(T t) {
        return accept(t);
    }

    default boolean accept(T t) {
        return true;
    }

    default void onReceivedSyncData(List<T> list) {
    }

    default void onClearSyncData() {
    }
}
