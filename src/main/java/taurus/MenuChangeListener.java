/*
 * Told by the ImChatService when the menus of one extension point change: all of them at once
 * (onMenusChanged, after updateMenuConfig) or a single one (onMenuChanged).
 */
package taurus;

import java.util.List;

public interface MenuChangeListener<T> {
    void onMenusChanged(List<MenuConfigHolder<T>> menus);

    void onMenuChanged(MenuConfigHolder<T> item);
}
