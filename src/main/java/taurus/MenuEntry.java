/*
 * One extra row of the Me tab: a settings menu (BaseSettingMenu) that a bundle registered, as the
 * page lists it. It shows the menu's object, follows its visibility, takes the row's taps for it
 * and hands it the page's context. sort orders entries by the menus' sort index (rows without one
 * keep their registration order, after the indexed ones).
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalk.openapi.user.model.SettingMenuObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuEntry implements View.OnClickListener {

    private final BaseSettingMenu menu;

    public MenuEntry(BaseSettingMenu menu) {
        this.menu = menu;
    }

    public SettingMenuObject getMenuObject() {
        return menu.getMenuObject();
    }

    public boolean isVisible() {
        return menu.isVisible();
    }

    public void setContext(MenuItemContext context) {
        menu.setContext(context);
    }

    @Override
    public void onClick(View v) {
        if (menu.isEnabled()) {
            menu.onClick(v);
        }
    }

    /** A sorted copy; the given list is left as it is. */
    public static List<MenuEntry> sort(List<MenuEntry> entries) {
        List<MenuEntry> sorted = new ArrayList<>(entries);
        Collections.sort(sorted, (a, b) -> {
            Integer ia = a == null ? null : a.menu.getSortIndex();
            Integer ib = b == null ? null : b.menu.getSortIndex();
            if (ia == null || ib == null) {
                return ia == null ? (ib == null ? 0 : 1) : -1;
            }
            return Integer.compare(ia, ib);
        });
        return sorted;
    }
}
