/*
 * Copies the handlers of the ConfMenuProvider bean into a new map keyed by menu. Without the bean
 * the map comes back empty. getMenus lists the settings menus (BaseSettingMenu) of the "setting"
 * config's setting_items slot (a bundle's menu, such as the sandbox's VPN entry, is declared there)
 * as the Me tab's extra rows, in slot order.
 */
package taurus;

import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聚合：统一聚合各个功能模块注册的 menuItem
 */
public class MenuRegistry {
    public static Map<ConfMenu.Menu, MenuItemProvider> collectMenus() {
        Map<ConfMenu.Menu, MenuItemProvider> map = new HashMap<>(16);

        ConfMenuProvider menuProvider = BeanContext.get(ConfMenuProvider.class);
        if (menuProvider != null) {
            map.putAll(menuProvider.getMenuHandlers());
        }

        return map;
    }

    public List<MenuEntry> getMenus() {
        List<MenuEntry> menus = new ArrayList<>();
        RawConfig setting = (ConfigManager3.getInstance() == null) ? null : ConfigManager3.getInstance().getConfig("setting");
        List<BaseSettingMenu> items = ConfigReader.readList(setting, "setting_items", this, "", BaseSettingMenu.class);
        if (items != null) {
            for (BaseSettingMenu menu : items) {
                menus.add(new MenuEntry(menu));
            }
        }
        return menus;
    }
}
