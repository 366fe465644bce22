/*
 * Builds the menus of the home page header from the HeaderMenuItems that modules register with the
 * ImChatService (ImPhase2_3Activator's "create group", the meeting entries), in their order. Items
 * of type 0 are entries of the plus menu (the bubble); the others are buttons of the title bar. The
 * title bar's list ends with the plus button (tag "Button-addbutton", which opens the bubble)
 * whenever the plus menu has an entry.
 */
package taurus;

import com.alibaba.android.dingtalk.openapi.home.extensionpoint.EpHomeMenu;
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class HeaderMenuFactory {

    /** The tag of the plus button, as MessageHeaderManager's click handling reads it. */
    public static final String ADD_BUTTON_TAG = "Button-addbutton";

    private HeaderMenuFactory() {
    }

    /**
     * The title bar's buttons when titleBar is true, else the entries of the plus menu; empty
     * when no ImChatService is registered.
     */
    public static List<HeaderMenuItem> create(EpHomeMenu.HomeMenuHost host, boolean titleBar) {
        List<HeaderMenuItem> bubble = new ArrayList<>();
        List<HeaderMenuItem> buttons = new ArrayList<>();
        ImChatService service = ServiceLocator2.get(ImChatService.class);
        if (service != null) {
            for (MenuConfigHolder<HeaderMenuItem> holder : service.getMenuConfigs(HeaderMenuItem.class)) {
                Object item = holder == null ? null : holder.getItem();
                if (item instanceof HeaderMenuItem) {
                    HeaderMenuItem menu = (HeaderMenuItem) item;
                    (menu.type == 0 ? bubble : buttons).add(menu);
                }
            }
        }
        Comparator<HeaderMenuItem> byOrder = new Comparator<HeaderMenuItem>() {
            @Override
            public int compare(HeaderMenuItem a, HeaderMenuItem b) {
                return Integer.compare(a.getOrder(), b.getOrder());
            }
        };
        Collections.sort(bubble, byOrder);
        if (!titleBar) {
            return bubble;
        }
        Collections.sort(buttons, byOrder);
        if (!bubble.isEmpty()) {
            HeaderMenuItem add = new HeaderMenuItem();
            add.tag = ADD_BUTTON_TAG;
            add.iconFont = AppContext2.getContext().getString(R.string.icon_add_wide);
            buttons.add(add);
        }
        return buttons;
    }
}
