/*
 * Receives single items, whose handler returns a boolean, whole lists of items, and a clear
 * signal.
 */
package taurus;

import java.util.List;

public interface ItemListener<T> {

    boolean onItem(T t);

    void onClear();

    void onItems(List<T> list);
}
