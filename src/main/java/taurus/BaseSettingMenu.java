/*
 * A row that a bundle adds to the settings page ("Me" tab): the menu object (title and icon) it
 * shows, whether it is visible and enabled, its unread mark, its place among the rows, and what a
 * tap on it does. The page hands each menu its ContextHolder and the data bound to the row.
 */
package taurus;

import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalk.openapi.user.model.SettingMenuObject;

public abstract class BaseSettingMenu {

    /** What the settings page tells its menus about itself: the page's context. */
    public static class ContextHolder {
        public final Context context;

        public ContextHolder(Context context) {
            this.context = context;
        }
    }

    public abstract SettingMenuObject getMenuObject();

    public abstract void onClick(View view);

    public abstract UnreadInfo getUnread();

    public abstract boolean isVisible();

    public abstract boolean isEnabled();

    public abstract void setContext(ContextHolder contextHolder);

    public abstract void bindData(Object data);

    /** The row's place among the settings rows; null keeps the page's default order. */
    public Integer getSortIndex() {
        return null;
    }
}
