/*
 * Plugin base for setting menu items built from card payload data. The constructor wraps this item
 * in a CardPayload, and getMenuObject reads a title and an icon from it. The remaining callbacks
 * are empty defaults, and the item reports itself invisible and disabled unless a subclass
 * overrides those methods.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.openapi.user.model.SettingMenuObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * 动态扩展的菜单项
 */
@RegisterPlugin("prototype_setting_items")
public abstract class SettingItemBase extends BaseSettingMenu implements Prototype {

    private static final String TITLE_KEY = "title";
    private static final String ICON_KEY = "icon";
    private final CardPayload cardPayload;

    public SettingItemBase() {
        // Created once per item and reused by every getMenuObject call.
        cardPayload = new CardPayload(this);
    }

    @Override
    public UnreadInfo getUnread() {
        return null;
    }

    @Override
    public void setContext(BaseSettingMenu.ContextHolder itemContext) {

    }

    @Override
    public SettingMenuObject getMenuObject() {
        SettingMenuObject menuObject = new SettingMenuObject();
        String text = cardPayload.getStringPayload(TITLE_KEY);
        if (TextUtils.isEmpty(text)) {
            // A missing title becomes an empty string, never null.
            menuObject.title = "";
        } else {
            menuObject.title = text;
        }
        int iColor = cardPayload.getColorPayload(ICON_KEY);
        // Only a positive id is treated as a drawable resource; zero or a negative value leaves
        // the icon unset.
        if (iColor > 0) {
            menuObject.icon = AppContext2.getContext().getDrawable(iColor);
        }
        return menuObject;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void bindData(Object o) {

    }
}
