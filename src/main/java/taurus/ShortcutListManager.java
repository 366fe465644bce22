/*
 * Keeps the set of registered shortcut items and pushes the visible subset to ShortcutRefresher.
 * Register and unregister calls call each item's onRegister or onUnregister hook and update the
 * set, then refresh. Refresh recomputes visible items, sends them out, and raises a data-state
 * event only when the list switches between empty and non-empty. Visible-item building also
 * notices a change of default locale and tells the items.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

class ShortcutListManager {
    private static final String TAG = "ShortcutListData";

    /**
     * Last empty/non-empty state sent; compared in refresh so the data-state event fires only on
     * transitions.
     */
    private boolean hasData;
    private Set<ShortcutItem> items;
    /**
     * Default locale seen on the last visible-item pass; null until the first non-empty pass.
     */
    private Locale locale;

    public ShortcutListManager() {
        items = new CopyOnWriteArraySet<>();
    }

    /**
     * Refreshing after clearing sends an empty list, and fires the data-state event if data was
     * present before.
     */
    public void clear() {
        items.clear();
        refresh();
    }

    /**
     * Null entries are skipped; items already in the set stay once but still get onRegister again.
     * The refresh is left to the caller through isRefresh, so batches can be combined into one
     * refresh.
     */
    public void registerItems(final List<ShortcutItem> items, final boolean isRefresh) {
        if (null == items) {
            return;
        }
        for (final ShortcutItem item : items) {
            if (item == null) {
                continue;
            }
            item.onRegister();
            this.items.add(item);
        }
        Logger4.log(TAG, "registerShortcutView items=", ShortcutFormatter.formatItems(items));
        if (isRefresh) {
            this.refresh();
        }
    }

    public void unregisterItems(final List<ShortcutItem> items, final boolean isRefresh) {
        if (items == null) {
            return;
        }
        for (final ShortcutItem item : items) {
            if (item == null) {
                continue;
            }
            item.onUnregister();
            this.items.remove(item);
        }
        Logger4.log(TAG, "unregisterShortcutView items=", ShortcutFormatter.formatItems(items));
        if (isRefresh) {
            this.refresh();
        }
    }

    /**
     * Builds the item from its id through the factory and stops silently if none is returned.
     * Unlike the list variant, it always refreshes.
     */
    public void registerItem(final long itemId) {
        ShortcutItem item = ShortcutFactory.createItem(itemId);
        if (item == null) {
            return;
        }
        item.onRegister();
        items.add(item);
        Logger4.log(TAG, "registerShortcutView itemId =", itemId);
        this.refresh();
    }

    /**
     * Removing inside the loop works because the copy-on-write set iterates a snapshot. Every item
     * with a matching id is unregistered, and refresh runs even when nothing matched.
     */
    public void unregisterItem(final long itemId) {
        for (ShortcutItem item : items) {
            if (item == null) {
                continue;
            }
            if (item.getItemId() == itemId) {
                item.onUnregister();
                items.remove(item);
            }
        }
        Logger4.log(TAG, "unregisterViewItem itemId =", itemId);
        this.refresh();
    }

    /**
     * Locked on this manager, so the visible list, its push and the hasData update happen as one
     * step across threads.
     */
    private void refresh() {
        synchronized (this) {
            List<ShortcutItem> items = getVisibleItems();
            ShortcutRefresher.getInstance().updateItems(items);
            boolean currentHasData = !items.isEmpty();
            // E.g. going from no items to one flips hasData from false to true and fires one
            // event; a second item adds no further event.
            if (hasData != currentHasData) {
                hasData = currentHasData;
                Logger4.log(null, "ShortcutListData data change , is hasData : ", String.valueOf(currentHasData));
                ShortcutRefresher.getInstance().notifyDataStateChanged();
            }
        }
    }

    /**
     * Items in state 2 are left out. The returned list is newly built on each call.
     */
    public List<ShortcutItem> getVisibleItems() {
        List<ShortcutItem> allList = new ArrayList<>();
        for (ShortcutItem item : items) {
            if (item.getState() == 2) {
                continue;
            }
            allList.add(item);
        }
        // An extra item for id 1 is appended only when at least one other item is visible and the
        // weex switch is on, default true, so it never appears alone.
        if (allList.size() > 0&&ConfSwitchReader.getBoolean(R.string.is_support_weex, true)) {
            ShortcutItem item = ShortcutFactory.createItem(1L);
            allList.add(item);
        }
        updateLocale(allList);

        return allList;
    }

    /**
     * Empty lists return early and leave the recorded locale unchanged. The first non-empty pass
     * only records the locale; later passes notify every item when the default locale has changed.
     */
    private void updateLocale(final List<ShortcutItem> allList) {
        if (CollectionUtil2.isEmpty(allList)) {
            return;
        }
        synchronized (this) {
            if (locale != null && !locale.equals(Locale.getDefault())) {
                for (final ShortcutItem item : allList) {
                    if (item != null) {
                        item.onLocaleChanged();
                    }
                }
            }
            locale = Locale.getDefault();
        }
    }

}
