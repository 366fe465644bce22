/*
 * Wraps a HeaderMenuItem as a MenuConfigHolder. getValue returns exactly what getMenu returns,
 * which may be null if the constructor was given null.
 */
package taurus;

import com.alibaba.taurus.im.base.plugin.HeaderMenuItem;

public class HeaderMenuEntry implements MenuConfigHolder {

    private HeaderMenuItem menu;

    @Override
    public Object getValue() {
        return getMenu();
    }

    public HeaderMenuEntry(HeaderMenuItem menu) {
        this.menu = menu;
    }

    public HeaderMenuItem getMenu() {
        return menu;
    }
}
