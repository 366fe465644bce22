/*
 * Base for one popup setting item. A subclass builds an ItemInfo in buildItem, and when its state
 * changes it can push a fresh ItemInfo through the Listener set by the host, which also supplies
 * the Context. onShow and onHide are empty hooks for subclasses to override.
 */
package taurus;

import android.content.Context;
import android.view.View;

/**
 * 设置项提供者接口
 */
public abstract class PopupItemProvider {

    /**
     * Stays null until setListener runs, so a subclass has no host to refresh before that.
     */
    protected Listener listener;

    public interface Listener {
        void bind(PopupItemProvider.ItemInfo itemInfo);

        Context getContext();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public static class ItemInfo {
        /**
         * Text fields default to empty strings rather than null, and items start visible.
         */
        public String title = "";
        public String subtitle = "";
        public String description = "";
        public boolean visible = true;
        public View.OnClickListener clickListener;
    }

    public static class ClickableItem extends PopupItemProvider.ItemInfo {
        /**
         * Items start disabled; clickListener2 is a second handler alongside the inherited
         * clickListener.
         */
        public boolean enabled = false;
        public View.OnClickListener clickListener2;
    }

    /**
     * 构建设置项的具体实现。
     * @return 设置项的具体实现
     */
    public abstract ItemInfo buildItem();

    public void onShow() {

    }

    public void onHide() {

    }
}
