/*
 * Told by ShortcutListenerDispatcher, on the UI thread, when the shortcut items change: the whole
 * visible list, or the ids of changed items with how they appear.
 */
package taurus;

import java.util.List;

public interface ShortcutListener {

    void onItemsUpdated(List<ShortcutItem> items);

    void onItemIdsChanged(List<Long> itemIds, int appearType);

    void onItemIdChanged(long itemId, int appearType);
}
