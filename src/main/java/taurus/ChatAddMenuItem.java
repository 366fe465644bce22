/*
 * Wraps a ChatAddMenu as a MenuConfigHolder. getValue returns the same object as getMenu, which
 * may be null if null was passed in.
 */
package taurus;

import com.alibaba.taurus.im.base.plugin.ChatAddMenu;

public class ChatAddMenuItem implements MenuConfigHolder {

    private ChatAddMenu menu;

    @Override
    public Object getValue() {
        return getMenu();
    }

    public ChatAddMenuItem(ChatAddMenu menu) {
        this.menu = menu;
    }

    public ChatAddMenu getMenu() {
        return menu;
    }
}
