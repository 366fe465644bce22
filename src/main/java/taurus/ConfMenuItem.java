/*
 * Plain data for one menu entry, filled through the nested Builder. Strings and colors are
 * resolved from resource ids at the moment each setter runs, not when the item is displayed.
 */
package taurus;

import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;

public class ConfMenuItem {
    public ConfMenu.Menu menu;
    public String title;
    public String subtitle;
    public int color;
    public int badgeCount = 0;
    public boolean visible = true;
    public String tag;

    /**
     * Wraps one item created in the constructor, so build returns that same instance every time,
     * and a setter called afterwards changes the item already handed out.
     */
    public static class Builder {
        private final ConfMenuItem item;
        public Builder() {
            item = new ConfMenuItem();
        }

        public Builder setMenu(ConfMenu.Menu menu) {
            item.menu = menu;
            return this;
        }

        public Builder setTitle(int titleResId) {
            item.title = ResourceUtils.getString(titleResId);
            return this;
        }

        /**
         * Resolves the id as a color and writes it to color, the same field setColor sets
         * directly; whichever setter runs last wins.
         */
        public Builder setIcon(int iconResId) {
            item.color = ResourceUtils.getColor(iconResId);
            return this;
        }

        public Builder setColor(int color) {
            item.color = color;
            return this;
        }

        public Builder setBadgeCount(int count) {
            item.badgeCount = count;
            return this;
        }

        public Builder setSubtitle(int subtitleResId) {
            item.subtitle = ResourceUtils.getString(subtitleResId);
            return this;
        }

        public Builder setVisible(boolean visible) {
            item.visible = visible;
            return this;
        }

        public Builder setTag(String tag) {
            item.tag = tag;
            return this;
        }

        public ConfMenuItem build() {
            return item;
        }
    }


    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_TOGGLE = 1;
    public static final int TYPE_DANGER = 2;
}
