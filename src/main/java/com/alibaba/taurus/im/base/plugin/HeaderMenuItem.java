/*
 * One button of a chat or home header menu as a module contributes it: how it looks (an icon-font
 * glyph, or an image when there is no glyph; a title), its badge or red dot, whether it is hidden,
 * its place among the others (order), and what a tap does.
 */
package com.alibaba.taurus.im.base.plugin;

import android.content.Context;

public class HeaderMenuItem {

    public int type;
    public String key;
    public String tag;
    public String title;
    public String iconFont;
    public int imageRes;
    public String trackName;
    public boolean hidden;
    public boolean dotVisible;
    public String dotText;
    public int redDotNum;
    public boolean showBadge;
    public String badgeText;
    public OnMenuClickListener clickListener;

    private int order;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public interface OnMenuClickListener {
        void onMenuClick(Context context, HeaderMenuItem menuItem);
    }
}
